/*
 * Sets up the frequency page for a reminder that fires once. setSchedule takes the first
 * specific-date entry of the schedule, merges its stored time of day into its date, and hands the
 * result to setScheduleDate. The remaining overrides switch off every row but the schedule row,
 * cap occurrences at one, and leave the unit and "for" texts empty.
 */
package com.renroria.android.ui.fragments;

import com.renroria.android.network.retrofit.model.SpecificDateSchedule;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * Frequency page for a reminder that fires once, at the date and time chosen in the schedule
 * row. Every other row is hidden.
 */
public class OneTimeFrequencyFragment extends BaseFrequencyPagerFragment {

    public OneTimeFrequencyFragment() {
    }

    public static OneTimeFrequencyFragment newInstance() {
        return new OneTimeFrequencyFragment();
    }

    @Override
    public void setSchedule(UserPetReminder reminder, UserPetReminderSchedule schedule) {
        super.setSchedule(reminder, schedule);
        // Without any specific-date entry only the base setup runs. Only the first entry is read;
        // any others are ignored.
        if (schedule == null || schedule.getSpecificDateSchedules() == null || schedule.getSpecificDateSchedules().isEmpty()) {
            return;
        }
        SpecificDateSchedule specific = schedule.getSpecificDateSchedules().get(0);
        Date date = specific.getDate();
        if (date == null) {
            return;
        }
        // The date is taken in the device's default time zone.
        DateTime dateTime = new DateTime(date);
        // The stored time, when there is one, gives the hour and minute of the day.
        if (specific.getTime() != null) {
            // For example, a date at midnight with a time that parses to 14:30 becomes
            // 14:30:00.000 on the same day; seconds and milliseconds are always zeroed. Without a
            // stored time the date's own time is kept.
            LocalTime time = LocalTime.parse(specific.getTime(), RAW_TIME_FORMAT);
            dateTime = dateTime.withTime(time.getHourOfDay(), time.getMinuteOfHour(), 0, 0);
        }
        setScheduleDate(dateTime.toDate());
    }

    @Override
    protected void showWhenPicker() {
    }

    @Override
    protected String getOccursUnit() {
        return "";
    }

    @Override
    protected String getSingularForItemText() {
        return "";
    }

    @Override
    protected String getPluralForItemText() {
        return "";
    }

    @Override
    protected int getOccursMax() {
        // A one-time reminder can occur at most once.
        return 1;
    }

    @Override
    public String getTitle() {
        return "One Time";
    }

    @Override
    protected boolean isShowSchedule() {
        return true;
    }

    @Override
    protected boolean isShowStartDate() {
        return false;
    }

    @Override
    protected boolean isShowTime() {
        return false;
    }

    @Override
    protected boolean isShowWhen() {
        return false;
    }

    @Override
    protected boolean isShowOccurs() {
        return false;
    }

    @Override
    protected boolean isShowFor() {
        return false;
    }

    @Override
    protected boolean isShowThen() {
        return false;
    }
}
