/*
 * Renders one row per UserPetReminderSchedule, saying how often it repeats, at what times and over
 * which dates. getView reuses a tagged row or inflates row_pet_reminder_schedule. It then picks an
 * occurrence label, a times string and a date string by the subtype of the item's schedule (daily,
 * weekly, monthly or specific date) and hides any of the three fields that stays empty. Weekly
 * text comes from this item's own weekly entries only, so it is always a single line.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.DailySchedule;
import com.renroria.android.network.retrofit.model.ISchedule;
import com.renroria.android.network.retrofit.model.MonthlySchedule;
import com.renroria.android.network.retrofit.model.Schedule;
import com.renroria.android.network.retrofit.model.SpecificDateSchedule;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;
import com.renroria.android.network.retrofit.model.WeeklySchedule;
import com.renroria.android.utils.DateUtil;
import com.renroria.android.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * This class is used to display a list of reminder record dates and times for a specific ReminderRecord.
 */
public class PetReminderScheduleAdapter extends ArrayAdapter<UserPetReminderSchedule> {

    /**
     * Formats start, end and one-time dates as MM/dd/yyyy in the default locale and time zone.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    private SimpleDateFormat ONE_TIME_FORMAT = new SimpleDateFormat("MM/dd/yyyy hh:mm aaa", Locale.getDefault());
    private List<UserPetReminderSchedule> records;
    private LayoutInflater mInflater;

    /**
     * getView inflates its own row layout, so the layout id given to super is not the one rows
     * show.
     */
    public PetReminderScheduleAdapter(Context context, List<UserPetReminderSchedule> records) {
        super(context, R.layout.row_pet_grid, records);
        this.records = records;
        mInflater = LayoutInflater.from(context);
    }

    private List<UserPetReminderSchedule> getRecords(){
        return records;
    }

    @Override
    public UserPetReminderSchedule getItem(int position) {
        // Out-of-range positions and a null list give null, which getView treats as nothing to
        // bind.
        if (getRecords() != null && position < getRecords().size())
            return getRecords().get(position);
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        RecordView holder;

        // Only a view tagged with this adapter's RecordView is reused; any other view is replaced
        // by a fresh row.
        if (convertView != null && convertView.getTag() instanceof RecordView)
            holder = (RecordView) convertView.getTag();

        else {
            vi = mInflater.inflate(R.layout.row_pet_reminder_schedule, null);
            holder = new RecordView();

            holder.occurrenceTxt = (TextView) vi.findViewById(R.id.occurrenceTxt);
            holder.scheduleDate = (TextView) vi.findViewById(R.id.scheduleDate);
            holder.scheduleTimes = (TextView) vi.findViewById(R.id.scheduleTimes);

            vi.setTag(holder);
        }

        UserPetReminderSchedule schedule = getItem(position);
        if(schedule != null) {
            String reminderDate;
            String reminderTimes = "";
            // occurrenceTxtId stays 0, and reminderDate is set to null further down, when the
            // schedule is missing or of an unhandled subtype, which hides those fields.
            int occurrenceTxtId = 0;

            ISchedule iSchedule = schedule.getSchedule();
            if (iSchedule != null) {
                if (iSchedule instanceof DailySchedule) {

                    // An interval of exactly 2 picks the every-other wording; every other value
                    // uses the plain wording.
                    if (iSchedule.getInterval() == 2)
                        occurrenceTxtId = R.string.Occurs_Every_Other_Day_at;
                    else
                        occurrenceTxtId = R.string.Occurs_Daily_at;

                    // Times are joined with a comma and space; a null entry still gets a separator
                    // but adds no time.
                    for (int i = 0; i < schedule.getDailySchedules().size(); i++) {
                        if(i > 0)
                            reminderTimes += ", ";
                        Schedule dailySchedule = schedule.getDailySchedules().get(i);
                        if(dailySchedule != null)
                            reminderTimes += DateUtil.formatTime(dailySchedule.getTime());
                    }

                    // An open-ended schedule shows the start date and a trailing dash with no end
                    // date.
                    reminderDate = DATE_FORMAT.format(schedule.getStartDate()) + " - ";
                    if (schedule.getEndDate() != null)
                        reminderDate += DATE_FORMAT.format(schedule.getEndDate());
                } else if (iSchedule instanceof WeeklySchedule) {
                    if (iSchedule.getInterval() == 2)
                        occurrenceTxtId = R.string.Occurs_Every_Other_Week_on;
                    else
                        occurrenceTxtId = R.string.Occurs_Weekly_on;

                    String currentDaysOfWeek = "";
                    String currentTimes = "";
                    // All entries share one line: their day names joined by commas, then the at
                    // string and the time of the first entry only.
                    for(int i = 0; i < schedule.getWeeklySchedules().size(); i++) {
                        WeeklySchedule weeklySchedule = schedule.getWeeklySchedules().get(i);
                        if(i > 0)
                            currentDaysOfWeek += ", ";
                        else
                            currentTimes = DateUtil.formatTime(weeklySchedule.getTime());

                        currentDaysOfWeek += getContext().getResources().getString(DateUtil.getDayOfWeek(weeklySchedule.getDayOfWeekId()));
                    }

                    reminderTimes = currentDaysOfWeek + " " + getContext().getResources().getString(R.string.at) + " " + currentTimes;

                    reminderDate = DATE_FORMAT.format(schedule.getStartDate()) + " - ";
                    if (schedule.getEndDate() != null)
                        reminderDate += DATE_FORMAT.format(schedule.getEndDate());
                } else if (iSchedule instanceof MonthlySchedule) {
                    if (iSchedule.getInterval() == 2)
                        occurrenceTxtId = R.string.Occurs_Every_Other_Month_on;
                    else
                        occurrenceTxtId = R.string.Occurs_Monthly_on;
                        // These lines run for every monthly schedule; the interval only chooses
                        // the label above.
                        MonthlySchedule monthlySchedule = (MonthlySchedule)iSchedule;

                        // A stored day of 0 is displayed as day 1, then given the suffix DateUtil
                        // returns for that day.
                        int dayOfMonth = monthlySchedule.getDayOfMonth() == 0 ? 1 : monthlySchedule.getDayOfMonth();
                        String day = dayOfMonth + DateUtil.getDayOfMonthSuffix(dayOfMonth);
                        String time = DateUtil.formatTime(monthlySchedule.getTime());

                        // The formatted day and time fill the two placeholders of
                        // Message_Monthly_Reminder.
                        reminderTimes = getContext().getResources().getString(R.string.Message_Monthly_Reminder, day, time);

                        reminderDate = DATE_FORMAT.format(schedule.getStartDate()) + " - ";
                        if (schedule.getEndDate() != null)
                            reminderDate += DATE_FORMAT.format(schedule.getEndDate());
                } else if (iSchedule instanceof SpecificDateSchedule) {
                    // A specific-date schedule shows one date and time and no range, labeled as
                    // one time only.
                    SpecificDateSchedule specificDateSchedule = (SpecificDateSchedule)iSchedule;

                    reminderDate = DATE_FORMAT.format(specificDateSchedule.getDate());
                    reminderDate += " " + DateUtil.formatTime(specificDateSchedule.getTime());
                    occurrenceTxtId = R.string.One_Time_Only;
                } else {
                    reminderDate = null;
                }
            } else {
                reminderDate = null;
            }

            // Fields without content are set to GONE rather than left blank, so a recycled row
            // never shows stale text in them.
            if (occurrenceTxtId > 0) {
                holder.occurrenceTxt.setVisibility(View.VISIBLE);
                holder.occurrenceTxt.setText(getContext().getResources().getString(occurrenceTxtId));
            } else {
                holder.occurrenceTxt.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(reminderTimes)) {
                holder.scheduleTimes.setVisibility(View.VISIBLE);
                holder.scheduleTimes.setText(reminderTimes);
            } else {
                holder.scheduleTimes.setVisibility(View.GONE);
            }

            if (reminderDate != null) {
                holder.scheduleDate.setVisibility(View.VISIBLE);
                holder.scheduleDate.setText(reminderDate);
            } else {
                holder.scheduleDate.setVisibility(View.GONE);
            }
        }

        return vi;
    }

    /**
     * Holder kept in each row's tag so rebinding reads the three TextViews directly.
     */
    private static class RecordView{
        TextView occurrenceTxt;
        TextView scheduleDate;
        TextView scheduleTimes;
    }
}
