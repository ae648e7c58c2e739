/*
 * Builds the page of a reminder's frequency editor for schedules that repeat every few days at
 * chosen hours. The chosen hours live in the base class's when list as Integers. The multi-choice
 * dialog edits that list in place, getWhenText renders it sorted for the When row, and setSchedule
 * fills it from a saved schedule, together with the interval and the duration. The boolean
 * overrides tell BaseFrequencyPagerFragment which rows to show, and the text and number overrides
 * supply its labels and a maximum of 30.
 */
package com.renroria.android.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.DailySchedule;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;

import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalTime;

/**
 * Frequency page for reminders that repeat every N days at one or more hours of the day. The
 * when values are the chosen hours (0 to 23); each becomes one daily schedule entry.
 */
public class DailyFrequencyFragment extends BaseFrequencyPagerFragment {

    /**
     * One dialog entry per hour of the day, so an item's index in the dialog is also the hour it
     * stands for.
     */
    private static final int HOURS_IN_DAY = 24;

    public DailyFrequencyFragment() {
    }

    public static DailyFrequencyFragment newInstance() {
        return new DailyFrequencyFragment();
    }

    /**
     * The stored form of an hour, for example 8 gives "08:00:00".
     */
    public String getRawTimeText(Integer hour) {
        // RAW_TIME_FORMAT is the same format setSchedule parses back, so an hour written here
        // reads back as the same hour. The hour must be 0 to 23, or LocalTime throws.
        return new LocalTime(hour, 0).toString(RAW_TIME_FORMAT);
    }

    private String getHourText(int hour) {
        return new LocalTime(hour, 0).toString(TIME_FORMAT);
    }

    @Override
    protected void showWhenPicker() {
        // Index i in both arrays is hour i, which the click listener relies on when it turns which
        // into an hour.
        final CharSequence[] hourStrings = new CharSequence[HOURS_IN_DAY];
        boolean[] checked = new boolean[HOURS_IN_DAY];
        for (int i = 0; i < HOURS_IN_DAY; i++) {
            hourStrings[i] = getHourText(i);
            // contains compares by equals, so the autoboxed i matches an hour already stored in
            // the list.
            checked[i] = getWhenValues().contains(i);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Choose_Time)
                .setMultiChoiceItems(hourStrings, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Boxed, so remove takes the value and not the position.
                        Integer hour = Integer.valueOf(which);
                        if (isChecked) {
                            // The check keeps each hour in the list at most once, even if a click
                            // is reported twice.
                            if (!getWhenValues().contains(hour)) {
                                getWhenValues().add(hour);
                            }
                        } else {
                            getWhenValues().remove(hour);
                        }
                    }
                })
                .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each click already changed the list, so OK only has to redraw the page.
                        updateUI();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling does not undo the ticks made before it; it only redraws the
                        // page with the list as it now stands.
                        updateUI();
                    }
                })
                .show();
    }

    @Override
    protected String getWhenText() {
        // A missing or empty list yields null rather than an empty string.
        if (getWhenValues() == null || getWhenValues().isEmpty()) {
            return null;
        }
        // The shared list itself is sorted, so the page sees the hours in order afterwards. For
        // example, hours [14, 8] become [8, 14] and give the two TIME_FORMAT texts joined by ", ".
        Collections.sort(getWhenValues());
        StringBuilder text = new StringBuilder();
        for (Integer hour : getWhenValues()) {
            if (hour == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(getHourText(hour));
        }
        return text.toString();
    }

    @Override
    public void setSchedule(UserPetReminder reminder, UserPetReminderSchedule schedule) {
        // The base class takes its share of the schedule first. A missing schedule, or one with no
        // daily entries, leaves this page's interval, duration and hours as they were.
        super.setSchedule(reminder, schedule);
        if (schedule == null || schedule.getDailySchedules() == null || schedule.getDailySchedules().isEmpty()) {
            return;
        }
        // The interval is shared by all entries, so the first one gives it.
        setSelectedInterval(schedule.getDailySchedules().get(0).getInterval());
        // An open-ended schedule is shown as a duration of 0. Otherwise the whole days from start
        // to end are counted, so a start on the 1st and an end on the 15th of a month give 14.
        if (schedule.getEndDate() == null) {
            setSelectedFor(0);
        } else {
            setSelectedFor(Days.daysBetween(new DateTime(schedule.getStartDate()), new DateTime(schedule.getEndDate())).getDays());
        }
        for (DailySchedule daily : schedule.getDailySchedules()) {
            if (daily != null && daily.getTime() != null) {
                // The stored form, for example "08:00:00", gives hour 8; minutes and seconds are
                // dropped. Hours already present are not added again, so loading the same schedule
                // twice does not duplicate them.
                Integer hour = LocalTime.parse(daily.getTime(), RAW_TIME_FORMAT).getHourOfDay();
                if (!getWhenValues().contains(hour)) {
                    getWhenValues().add(hour);
                }
            }
        }
    }

    @Override
    protected String getOccursUnit() {
        return "Day";
    }

    @Override
    protected String getSingularForItemText() {
        return "Day";
    }

    @Override
    protected String getPluralForItemText() {
        return "Days";
    }

    @Override
    protected int getOccursMax() {
        return 30;
    }

    @Override
    public String getTitle() {
        return "Daily";
    }

    /**
     * Of the page's optional rows, only the schedule row and the separate time row are hidden.
     */
    @Override
    protected boolean isShowSchedule() {
        return false;
    }

    @Override
    protected boolean isShowStartDate() {
        return true;
    }

    @Override
    protected boolean isShowTime() {
        // The hours chosen under When are the times.
        return false;
    }

    @Override
    protected boolean isShowWhen() {
        return true;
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
    protected boolean isShowThen() {
        return true;
    }
}
