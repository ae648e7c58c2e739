/*
 * Holds one pet reminder as exchanged through Gson, with JSON keys set by SerializedName and a Pet
 * reference that carries no key. Nullable Integer ids and the time zone read back as 0 when
 * absent, and every list getter creates and stores an empty ArrayList on first read, so callers
 * may add to what it returns. Although schedules is a list, the single-schedule methods treat its
 * first element as the reminder's schedule: setUserPetReminderSchedule replaces the whole list
 * with one entry, and getSchedule returns that entry's own schedule. useDefaultTimezone fills the
 * offset from the device clock.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UserPetReminder implements Serializable {

    @SerializedName("Name")
    private String name;
    @SerializedName("Comment")
    private String comment;
    /**
     * Offset from UTC in minutes, the unit useDefaultTimezone writes; boxed so that an absent
     * TimeZone key stays null.
     */
    @SerializedName("TimeZone")
    private Integer timeZone;
    @SerializedName("TypeId")
    private int typeId;
    @SerializedName("UserPetReminderId")
    private Integer userPetReminderId;
    @SerializedName("EndAction")
    private Integer endAction;
    @SerializedName("PracticeId")
    private Integer practiceId;
    @SerializedName("MedicineId")
    private Integer medicineId;
    @SerializedName("Schedules")
    private List<UserPetReminderSchedule> schedules;
    @SerializedName("AccessList")
    private List<UserPetReminderAccess> accessList;
    @SerializedName("AccessListUsers")
    private List<ShortUser> accessListUsers;
    @SerializedName("Creator")
    private ShortUser creator;
    @SerializedName("DateEntered")
    protected Date dateEntered;
    @SerializedName("DateModified")
    protected Date dateModified;
    @SerializedName("DueDate")
    protected Date dueDate;
    @SerializedName("BucketNumber")
    protected int bucketNumber;

    /**
     * Has no SerializedName key, unlike the other fields, and is filled only through setPet.
     */
    private Pet pet;

    /**
     * Plain int codes 1 to 3 rather than an enum; being compile-time constants, they are read as
     * UserPetReminder.Action.Call without any instance.
     */
    public class Action {
        public final static int Refill= 1;
        public final static int Call= 2;
        public final static int Appointment= 3;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getTimeZone() {
        // A missing TimeZone key leaves the field null and 0 comes back, so it cannot be told
        // apart from a real UTC offset.
        if (timeZone == null) {
            return 0;
        }

        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void useDefaultTimezone() {
        // The zone's DST amount is added only while DST is in effect now. For example, a raw offset
        // of -18,000,000 ms plus 3,600,000 ms DST gives -14,400,000 ms, which is stored as -240
        // minutes.
        int gmtOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // toMinutes drops any remainder and the cast cannot overflow, since offsets are under a
        // day; for example 19,800,000 ms becomes 330.
        this.timeZone = (int)TimeUnit.MILLISECONDS.toMinutes(gmtOffset);
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getUserPetReminderId() {
        // Null means the id was never set or sent; it reads as 0, and the other boxed ids below
        // follow the same rule.
        if (userPetReminderId == null) {
            return 0;
        }

        return userPetReminderId;
    }

    /**
     * Takes a primitive, so once set the field can no longer return to null through this class.
     */
    public void setUserPetReminderId(int userPetReminderId) {
        this.userPetReminderId = userPetReminderId;
    }

    public int getEndAction() {
        if (endAction == null) {
            return 0;
        }

        return endAction;
    }

    public void setEndAction(int endAction) {
        this.endAction = endAction;
    }
    public int getPracticeId() {
        if (practiceId == null) {
            return 0;
        }

        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public int getMedicineId() {
        if (medicineId == null) {
            return 0;
        }

        return medicineId;
    }

    public void setMedicineId(int medicineId) {
        this.medicineId = medicineId;
    }

    public List<UserPetReminderSchedule> getSchedules() {
        // Created on first read and kept, so additions made through the returned list stay in this
        // reminder.
        if (schedules == null) {
            schedules = new ArrayList<>();
        }
        return schedules;
    }

    public void setSchedules(List<UserPetReminderSchedule> schedules) {
        this.schedules = schedules;
    }

    public List<UserPetReminderAccess> getAccessList() {
        if (accessList == null) {
            accessList = new ArrayList<>();
        }
        return accessList;
    }

    public void setAccessList(List<UserPetReminderAccess> accessList) {
        this.accessList = accessList;
    }

    public List<ShortUser> getAccessListUsers() {
        if (accessListUsers == null) {
            accessListUsers = new ArrayList<>();
        }
        return accessListUsers;
    }

    public void setAccessListUsers(List<ShortUser> accessListUsers) {
        this.accessListUsers = accessListUsers;
    }

    public ShortUser getCreator() {
        return creator;
    }

    public void setCreator(ShortUser creator) {
        this.creator = creator;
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

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public UserPetReminderSchedule getUserPetReminderSchedule() {
        // getSchedules creates the list when absent, so the real test is emptiness: null for an
        // empty list, otherwise the first entry.
        if (getSchedules() == null || getSchedules().size() == 0) {
            return null;
        }

        return getSchedules().get(0);
    }

    public void setUserPetReminderSchedule(UserPetReminderSchedule value) {
        // A null value leaves the current schedules untouched instead of clearing them.
        if (value == null) {
            return;
        }

        if (getSchedules() == null) {
            setSchedules(new ArrayList<UserPetReminderSchedule>());
        }

        // Clearing works on the stored list in place, so a list handed to setSchedules earlier is
        // emptied too; afterwards the list holds exactly value.
        getSchedules().clear();

        getSchedules().add(value);
    }

    public ISchedule getSchedule() {
        if (getSchedules() == null || getSchedules().size() == 0) {
            return null;
        }

        // Returns the first entry's own pick among its daily, weekly, monthly and specific-date
        // lists; a null first entry throws NullPointerException here.
        return getSchedules().get(0).getSchedule();
    }

    public int indexOf(UserPetReminderSchedule value) {
        if (value == null || getSchedules() == null || getSchedules().size() == 0) {
            return -1;
        }

        for (int i = 0; i < getSchedules().size(); i++) {
            UserPetReminderSchedule schedule = getSchedules().get(i);
            // UserPetReminderSchedule keeps Object's equals, so only the same instance matches and
            // an equal-looking copy yields -1; null entries are skipped.
            if (schedule != null && schedule.equals(value)) {
                return i;
            }
        }

        return -1;
    }

    public Pet getPet() {
        return pet;
    }

    public void setPet(Pet pet) {
        this.pet = pet;
    }

    public int getBucketNumber() {
        return bucketNumber;
    }

    public void setBucketNumber(int bucketNumber) {
        this.bucketNumber = bucketNumber;
    }

}
