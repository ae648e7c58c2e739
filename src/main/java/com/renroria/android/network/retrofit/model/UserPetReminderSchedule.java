/*
 * Describes one reminder schedule: a date range, an enabled flag, display text and four lists of
 * daily, weekly, monthly and specific-date entries read from Gson keys. Each list getter creates
 * and keeps an empty ArrayList when its field is null. getSchedule picks a single ISchedule from
 * these lists in a fixed priority, and compareTo orders schedules by when they were entered,
 * placing those without an entry date first.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserPetReminderSchedule implements Serializable, Comparable<UserPetReminderSchedule> {

    @SerializedName("UserPetReminderScheduleId")
    private int userPetReminderScheduleId;
    @SerializedName("TypeId")
    private int typeId;
    @SerializedName("StartDate")
    private Date startDate;
    @SerializedName("EndDate")
    private Date endDate;
    /**
     * Stays false when the Enabled key is absent from the JSON.
     */
    @SerializedName("Enabled")
    private boolean enabled;
    /**
     * The capitalised field names here do not affect JSON, since SerializedName sets each key.
     */
    @SerializedName("ScheduleText")
    private String ScheduleText;
    @SerializedName("DateEntered")
    private Date dateEntered;
    @SerializedName("DateModified")
    private Date dateModified;
    @SerializedName("DailySchedules")
    private List<DailySchedule> dailySchedules;
    @SerializedName("WeeklySchedules")
    private List<WeeklySchedule> WeeklySchedules;
    @SerializedName("MonthlySchedules")
    private List<MonthlySchedule> MonthlySchedules;
    @SerializedName("SpecificDateSchedules")
    private List<SpecificDateSchedule> SpecificDateSchedules;

    public UserPetReminderSchedule() {
        super();
    }

    public int getUserPetReminderScheduleId() {
        return userPetReminderScheduleId;
    }

    public void setUserPetReminderScheduleId(int userPetReminderScheduleId) {
        this.userPetReminderScheduleId = userPetReminderScheduleId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getScheduleText() {
        return ScheduleText;
    }

    public void setScheduleText(String scheduleText) {
        ScheduleText = scheduleText;
    }

    public Date getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public List<DailySchedule> getDailySchedules() {
        if (dailySchedules == null) {
            dailySchedules = new ArrayList<>();
        }
        return dailySchedules;
    }

    public void setDailySchedules(List<DailySchedule> dailySchedules) {
        this.dailySchedules = dailySchedules;
    }

    public List<WeeklySchedule> getWeeklySchedules() {
        if (WeeklySchedules == null) {
            WeeklySchedules = new ArrayList<>();
        }
        return WeeklySchedules;
    }

    public void setWeeklySchedules(List<WeeklySchedule> weeklySchedules) {
        WeeklySchedules = weeklySchedules;
    }

    public List<MonthlySchedule> getMonthlySchedules() {
        if (MonthlySchedules == null) {
            MonthlySchedules = new ArrayList<>();
        }
        return MonthlySchedules;
    }

    public void setMonthlySchedules(List<MonthlySchedule> monthlySchedules) {
        MonthlySchedules = monthlySchedules;
    }

    public List<SpecificDateSchedule> getSpecificDateSchedules() {
        if (SpecificDateSchedules == null) {
            SpecificDateSchedules = new ArrayList<>();
        }
        return SpecificDateSchedules;
    }

    public void setSpecificDateSchedules(List<SpecificDateSchedule> specificDateSchedules) {
        SpecificDateSchedules = specificDateSchedules;
    }

    public ISchedule getSchedule() {
        // Checks run daily, weekly, monthly, then specific-date, returning the first entry of the
        // first non-empty list; with both weekly and monthly entries present, the weekly one wins
        // and monthly entries are never looked at. Each getter it calls creates its list, so only
        // the size test decides.
        if (this.getDailySchedules() != null && this.getDailySchedules().size() > 0) {
            return this.getDailySchedules().get(0);
        }

        if (this.getWeeklySchedules() != null && this.getWeeklySchedules().size() > 0) {
            return this.getWeeklySchedules().get(0);
        }

        if (this.getMonthlySchedules() != null && this.getMonthlySchedules().size() > 0) {
            return this.getMonthlySchedules().get(0);
        }

        if (this.getSpecificDateSchedules() != null && this.getSpecificDateSchedules().size() > 0) {
            return this.getSpecificDateSchedules().get(0);
        }

        // Reached when all four lists are empty.
        return null;
    }

    /**
     * A null other, or an other without dateEntered, makes this sort after it, unless both lack
     * dateEntered, which makes them equal. If only this lacks dateEntered, it sorts first.
     * Otherwise the Date order applies.
     */
    public int compareTo(UserPetReminderSchedule other) {
        if (other == null || other.getDateEntered() == null) {
            // Traced: other null gives 1; other present with both dates null gives 0; other's date
            // null while this one is set gives 1.
            return other != null && this.getDateEntered() == null ? 0 : 1;
        }
        if (this.getDateEntered() == null) {
            return -1;
        }

        // Earlier dates give negative values, so a sort puts the oldest entered first, after any
        // schedules without a date.
        return this.getDateEntered().compareTo(other.getDateEntered());
    }

}
