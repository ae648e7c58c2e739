/*
 * Configures the shared frequency pager for monthly reminders. The boolean overrides turn on the
 * then, day-of-month, occurs, for and time controls and hide the when, start-date and schedule
 * controls, and occurs is counted in months up to 24. setSchedule copies the first monthly
 * schedule of an existing reminder into interval, day of month, start time and duration. Without
 * one, it defaults the start date to now. In both cases the day of month ends up at least 1.
 */
package com.renroria.android.ui.fragments;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.MonthlySchedule;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class MonthlyFrequencyFragment extends BaseFrequencyPagerFragment {


    public static MonthlyFrequencyFragment newInstance() {
        MonthlyFrequencyFragment fragment = new MonthlyFrequencyFragment();
        return fragment;
    }

    @Override
    protected boolean isShowThen() {
        return true;
    }

    @Override
    protected boolean isShowWhen() {
        return false;
    }

    @Override
    protected void showWhenPicker() {

    }

    @Override
    protected boolean isShowDayOfMonth() {
        return true;
    }

    @Override
    protected String getOccursUnit() {
        return getString(R.string.Month);
    }

    @Override
    protected int getOccursMax() {
        return 24;
    }

    @Override
    protected boolean isShowOccurs() {
        return true;
    }

    @Override
    protected boolean isShowFor() {
        return true;
    }

    @Override
    protected boolean isShowTime() {
        return true;
    }

    @Override
    protected String getSingularForItemText() {
        // Returns null while detached, because the resource lookup needs the activity.
        if (getActivity() == null) {
            return null;
        }
        return getActivity().getResources().getString(R.string.Month);
    }

    @Override
    protected String getPluralForItemText() {
        if (getActivity() == null) {
            return null;
        }
        return getActivity().getResources().getString(R.string.Months);
    }

    @Override
    protected boolean isShowStartDate() {
        return false;
    }

    @Override
    public void setSchedule(UserPetReminder reminder, UserPetReminderSchedule schedule) {
        super.setSchedule(reminder, schedule);

        if (schedule != null && schedule.getMonthlySchedules() != null && schedule.getMonthlySchedules().size() > 0) {
            // Only the first monthly schedule is read, and any others are ignored.
            MonthlySchedule s = schedule.getMonthlySchedules().get(0);

            setStartTime(s.getTime());
            setDayOfMonth(s.getDayOfMonth());
            // Occurs choices are zero-based, so an interval of 3 months selects index 2. With
            // getOccursMax at 24, this covers every 1 to 24 months; 36 and 48 follow.
            setSelectedInterval(s.getInterval());

            if (schedule.getEndDate() == null) {
                // No end date selects the first for choice, index 0.
                setSelectedFor(0);
            }
            else {
                // Counts whole months only, so a start on the 15th and an end on the 14th three
                // months later gives 2, while an end on the 15th gives 3.
                int num = Months.monthsBetween(new DateTime(schedule.getStartDate()), new DateTime(schedule.getEndDate())).getMonths();

                setSelectedFor(num);
            }
        }
        else {
            // A new schedule keeps any start date already set and only falls back to the current
            // time.
            if (getStartDate() == null) {
                setStartDate(new Date());
            }
        }
        // Covers both a schedule with day 0 or less and a new schedule with no day set, mapping
        // them to the 1st.
        if (getDayOfMonth() < 1) {
            setDayOfMonth(1);
        }
    }

    @Override
    protected boolean isShowSchedule() {
        return false;
    }

    @Override
    public String getTitle() {
        return "Monthly";
    }
}
