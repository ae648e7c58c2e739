/*
 * Weekly page of the reminder frequency pager. It keeps the selected days in the base class's
 * shared when-values list as picker indexes, filled either by setSchedule from a loaded schedule
 * or by the multi-choice day dialog, and shows that list as comma-joined day names. Loaded weekly
 * entries also supply the start time, the interval and a week count, and their day ids are shifted
 * by DAY_OFFSET into picker indexes. The isShow overrides turn on the time, when, for, occurs,
 * then and start date sections but not schedule, and occurrences are capped at 12.
 */
package com.renroria.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;
import com.renroria.android.network.retrofit.model.WeeklySchedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

public class WeeklyFrequencyFragment extends BaseFrequencyPagerFragment {
    /**
     * Full weekday name in the device locale as it was when the class loaded; a later locale
     * change doesn't alter it.
     */
    private static final SimpleDateFormat DAY_OF_WEEK_FORMAT = new SimpleDateFormat("EEEE", Locale.getDefault());
    /**
     * Added to a stored day id modulo 7 to get the picker index: id 0 becomes index 2, and id 6
     * becomes (6 + 2) % 7 = 1.
     */
    public static final int DAY_OFFSET = 2;

    public WeeklyFrequencyFragment() {
    }

    public static WeeklyFrequencyFragment newInstance() {
        WeeklyFrequencyFragment weeklyFrequencyFragment = new WeeklyFrequencyFragment();

        return weeklyFrequencyFragment;
    }

    @Override
    protected void showWhenPicker() {
        // Picker position i doubles as the stored when-value, so a day starts checked exactly when
        // i is already in the list.
        final CharSequence[] dayStrings = new CharSequence[7];
        boolean[] dayOfWeekChecked = new boolean[7];
        for (int i = 0; i < 7; i++) {
            dayStrings[i] = getDayText(i);
            dayOfWeekChecked[i] = getWhenValues().contains(i);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.Select_Day_of_Week)
                .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Toggles are written to the list as they happen, so OK only has to close
                        // the dialog and refresh the shown text.
                        dialog.dismiss();
                        updateUI();
                    }
                })
                .setMultiChoiceItems(dayStrings, dayOfWeekChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Boxing makes remove pick the remove(Object) overload, which deletes the
                        // value rather than the element at position which; with list [5, 0],
                        // unchecking 0 removes the 0, not the 5.
                        Integer index = Integer.valueOf(which);
                        if (isChecked) {
                            getWhenValues().add(index);
                        } else {
                            getWhenValues().remove(index);
                        }
                    }
                });

        // Cancelling keeps any toggles already applied, so the text is refreshed here as well.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateUI();
            }
        });

        Dialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * offset goes straight into DAY_OF_WEEK, where Calendar counts Sunday as 1; the default
     * lenient Calendar rolls 0 back to Saturday, so offsets 0 to 6 give Saturday through Friday.
     */
    private String getDayText(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, offset);

        return DAY_OF_WEEK_FORMAT.format(c.getTime());
    }

    @Override
    protected String getWhenText() {
        if (getWhenValues() != null && getWhenValues().size() != 0) {
            String text = "";
            // Sorts the shared list in place, leaving it in picker order with Saturday first; [2,
            // 0] becomes [0, 2] and reads "Saturday, Monday" in English.
            Collections.sort(getWhenValues());
            for (int i = 0; i < getWhenValues().size(); i++) {
                Integer value = getWhenValues().get(i);
                if (value != null) {
                    if (i > 0) {
                        text += ", ";
                    }
                    text += getDayText(value);
                }
            }

            return text;
        }
        // Null stands for no chosen days, whether the list is missing or empty.
        return null;
    }

    @Override
    protected String getOccursUnit() {
        return getString(R.string.Week);
    }

    @Override
    protected String getSingularForItemText() {
        // Null while the fragment has no activity attached, same as the plural text below.
        if (getActivity() == null) {
            return null;
        }
        return getActivity().getResources().getString(R.string.Week);
    }

    @Override
    protected String getPluralForItemText() {
        if (getActivity() == null) {
            return null;
        }
        return getActivity().getResources().getString(R.string.Weeks);
    }

    @Override
    public String getTitle() {
        return "Weekly";
    }

    @Override
    public void setSchedule(UserPetReminder reminder,UserPetReminderSchedule schedule) {
        super.setSchedule(reminder, schedule);

        // A schedule with no weekly entries leaves time, interval, for-count and days untouched.
        if (schedule != null && schedule.getWeeklySchedules() != null && schedule.getWeeklySchedules().size() > 0) {
            WeeklySchedule firstSchedule = schedule.getWeeklySchedules().get(0);
            // Time and interval are read from the first entry only; later entries contribute just
            // their day.
            setStartTime(firstSchedule.getTime());
            setSelectedInterval(firstSchedule.getInterval());

            // A missing end date is kept as a for-count of 0; otherwise Joda counts whole weeks
            // between start and end, truncating, so dates 19 days apart give 2.
            if (schedule.getEndDate() == null) {
                setSelectedFor(0);
            } else {
                setSelectedFor(Weeks.weeksBetween(new DateTime(schedule.getStartDate()), new DateTime(schedule.getEndDate())).getWeeks());
            }

            // mark every scheduled day, shifting the stored day id to the picker's index (5 and 6,
            // Saturday and Sunday, wrap to 0 and 1)
            for (WeeklySchedule sched : schedule.getWeeklySchedules()) {
                if (sched != null) {
                    int dayOfWeekId = sched.getDayOfWeekId();
                    getWhenValues().add((dayOfWeekId + DAY_OFFSET) % 7);
                }
            }
        }
    }

    @Override
    protected boolean isShowTime() {
        return true;
    }

    @Override
    protected boolean isShowWhen() {
        return true;
    }

    @Override
    protected boolean isShowFor() {
        return true;
    }

    @Override
    protected boolean isShowOccurs() {
        return true;
    }

    @Override
    protected boolean isShowThen() {
        return true;
    }

    @Override
    protected boolean isShowStartDate() {
        return true;
    }

    @Override
    protected int getOccursMax() {
        return 12;
    }

    @Override
    protected boolean isShowSchedule() {
        return false;
    }
}
