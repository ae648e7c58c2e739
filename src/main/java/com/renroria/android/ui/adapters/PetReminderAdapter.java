/*
 * Renders pet reminders as list rows, optionally mixed with section header rows. getItemViewType
 * marks items whose type id is -1 as headers (type 0) and the rest as records (type 1). getView
 * builds a header from the item's name and bucket number, or a record row whose occurrence label,
 * times and date text come from the reminder's schedule subtype. The due and upcoming lists given
 * to the second constructor only decide whether a header shows a placeholder message.
 * setShouldShowHeaders changes the reported view type count, which the list reads when the adapter
 * is attached.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.DailySchedule;
import com.renroria.android.network.retrofit.model.ISchedule;
import com.renroria.android.network.retrofit.model.MonthlySchedule;
import com.renroria.android.network.retrofit.model.Schedule;
import com.renroria.android.network.retrofit.model.SpecificDateSchedule;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;
import com.renroria.android.network.retrofit.model.WeeklySchedule;
import com.renroria.android.utils.DateUtil;
import com.renroria.android.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * This class is used to display a list of reminder records for a specific clinic.
 */
public class PetReminderAdapter extends ArrayAdapter<UserPetReminder> {

    /**
     * DATE_FORMAT produces the MM/dd/yyyy text for start, end, one-time and due dates, in the
     * default locale and time zone.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    private SimpleDateFormat ONE_TIME_FORMAT = new SimpleDateFormat("MM/dd/yyyy hh:mm aaa", Locale.getDefault());
    private List<UserPetReminder> records;
    private LayoutInflater mInflater;

    /**
     * Defaults to false, so one view type is reported until setShouldShowHeaders(true) is called.
     */
    private boolean shouldShowHeaders;
    /**
     * The due and upcoming lists are checked in the header branch of getView; with the first
     * constructor they stay null, which is treated like an empty list, so those headers show their
     * placeholder text.
     */
    private List<UserPetReminder> overdueReminders;
    private List<UserPetReminder> dueReminders;
    private List<UserPetReminder> upcomingReminders;

    public PetReminderAdapter(Context context, List<UserPetReminder> records) {
        super(context, R.layout.row_pet_grid, records);
        this.records = records;
        mInflater = LayoutInflater.from(context);
    }

    public PetReminderAdapter(Context context, List<UserPetReminder> records, List<UserPetReminder> overdueReminders, List<UserPetReminder> dueReminders, List<UserPetReminder> upcomingReminders) {
        super(context, R.layout.row_pet_grid, records);
        this.records = records;
        this.overdueReminders = overdueReminders;
        this.dueReminders = dueReminders;
        this.upcomingReminders = upcomingReminders;
        mInflater = LayoutInflater.from(context);
    }

    private List<UserPetReminder> getRecords() {
        return records;
    }

    @Override
    public UserPetReminder getItem(int position) {
        // A null list or a position at or past the end yields null rather than an exception.
        if (getRecords() != null && position < getRecords().size())
            return getRecords().get(position);
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // With headers enabled, header and record rows report two view types and so go to separate
        // recycle pools.
        return shouldShowHeaders() ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        UserPetReminder reminder = getItem(position);

        // The type id -1 marks a header item and gives view type 0; every other type id is a
        // record row, type 1.
        return reminder.getTypeId() == -1 ? 0 : 1; // RecordType for section header
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        UserPetReminder reminder = getItem(position);
        int viewType = getItemViewType(position);

        if (viewType == 1) {
            RecordView holder;
            // Header rows are never tagged, so a recycled header view fails this check and a
            // record row is inflated in its place.
            if (convertView != null && convertView.getTag() instanceof RecordView)
                holder = (RecordView) convertView.getTag();
            else {
                vi = mInflater.inflate(R.layout.row_pet_reminder, null);
                holder = new RecordView();

                holder.nameTxt = (TextView) vi.findViewById(R.id.reminder_name);
                holder.occurrenceTxt = (TextView) vi.findViewById(R.id.reminder_occurrence);
                holder.reminderDate = (TextView) vi.findViewById(R.id.reminder_date);
                holder.reminderTimes = (TextView) vi.findViewById(R.id.reminder_times);

                vi.setTag(holder);
            }

            if (reminder != null) {
                // reminderDate stays null, which hides the date line, and occurrenceTxtId stays 0
                // when the schedule is null or of a subtype not handled below.
                String reminderDate = null;
                String reminderTimes = "";
                int occurrenceTxtId = 0;

                // Names are trimmed of surrounding whitespace, and a null name clears the field so
                // a recycled row does not keep an old name.
                if (reminder.getName() != null) {
                    holder.nameTxt.setText(reminder.getName().trim());
                } else {
                    holder.nameTxt.setText("");
                } if (reminder.getUserPetReminderSchedule() != null) {

                    UserPetReminderSchedule schedule = reminder.getUserPetReminderSchedule();
                    // The subtype test uses reminder.getSchedule(), while start and end dates and
                    // daily times come from the UserPetReminderSchedule and weekly text comes from
                    // the reminder's whole getSchedules() list.
                    ISchedule iSchedule = reminder.getSchedule();
                    if (iSchedule != null) {
                        if (iSchedule instanceof DailySchedule) {
                            // Only an interval of exactly 2 selects the every-other wording; any
                            // other interval, 3 included, gets the plain wording, and the weekly
                            // and monthly branches follow the same rule.
                            if (iSchedule.getInterval() == 2)
                                occurrenceTxtId = R.string.Occurs_Every_Other_Day_at;
                            else
                                occurrenceTxtId = R.string.Occurs_Daily_at;

                            // Times are joined with a comma and space in list order; the separator
                            // is added before each entry after the first even when that entry is
                            // null, so three entries whose second is null give the first time, an
                            // empty slot, then the third time.
                            for (int i = 0; i < schedule.getDailySchedules().size(); i++) {
                                if(i > 0)
                                    reminderTimes += ", ";
                                Schedule dailySchedule = schedule.getDailySchedules().get(i);
                                if(dailySchedule != null)
                                    reminderTimes += DateUtil.formatTime(dailySchedule.getTime());
                            }

                            // Without an end date the text is the start date followed by a dash
                            // with nothing after it; otherwise it is start - end.
                            reminderDate = DATE_FORMAT.format(schedule.getStartDate()) + " - ";
                            if (schedule.getEndDate() != null)
                                reminderDate += DATE_FORMAT.format(schedule.getEndDate());
                        } else if (iSchedule instanceof WeeklySchedule) {
                            if (iSchedule.getInterval() == 2)
                                occurrenceTxtId = R.string.Occurs_Every_Other_Week_on;
                            else
                                occurrenceTxtId = R.string.Occurs_Weekly_on;

                            // Each schedule in getSchedules() adds one line, with lines joined by
                            // newlines; schedules with no weekly entries are skipped and add no
                            // blank line.
                            for(int j = 0; j < reminder.getSchedules().size(); j++) {
                                UserPetReminderSchedule weekly = reminder.getSchedules().get(j);

                                if(weekly != null && weekly.getWeeklySchedules() != null && weekly.getWeeklySchedules().size() > 0){
                                    if(reminderTimes.length() > 0)
                                        reminderTimes += "\n";

                                    String currentDaysOfWeek = "";
                                    String currentTimes = "";
                                    // Day names are joined with commas, but only the first entry's
                                    // time is kept; two entries give their two day names, then the
                                    // at string, then the first entry's formatted time.
                                    for(int i = 0; i < weekly.getWeeklySchedules().size(); i++) {
                                        WeeklySchedule weeklySchedule = weekly.getWeeklySchedules().get(i);
                                        if(i > 0)
                                            currentDaysOfWeek += ", ";
                                        else
                                            currentTimes = DateUtil.formatTime(weeklySchedule.getTime());

                                        // DateUtil.getDayOfWeek returns a string resource id,
                                        // resolved here in the current locale.
                                        currentDaysOfWeek += getContext().getResources().getString(DateUtil.getDayOfWeek(weeklySchedule.getDayOfWeekId()));
                                    }

                                    reminderTimes += currentDaysOfWeek + " " + getContext().getResources().getString(R.string.at) + " " + currentTimes;
                                }
                            }

                            reminderDate = DATE_FORMAT.format(schedule.getStartDate()) + " - ";
                            if (schedule.getEndDate() != null)
                                reminderDate += DATE_FORMAT.format(schedule.getEndDate());
                        } else if (iSchedule instanceof MonthlySchedule) {
                            if (iSchedule.getInterval() == 2)
                                occurrenceTxtId = R.string.Occurs_Every_Other_Month_on;
                            else
                                occurrenceTxtId = R.string.Occurs_Monthly_on;
                                // These lines run for every monthly schedule whatever its
                                // interval; only the label depends on the interval.
                                MonthlySchedule monthlySchedule = (MonthlySchedule)iSchedule;

                                // A day of month of 0 is shown as day 1, followed by whatever
                                // suffix DateUtil.getDayOfMonthSuffix gives for 1.
                                int dayOfMonth = monthlySchedule.getDayOfMonth() == 0 ? 1 : monthlySchedule.getDayOfMonth();
                                String day = dayOfMonth + DateUtil.getDayOfMonthSuffix(dayOfMonth);
                                String time = DateUtil.formatTime(monthlySchedule.getTime());

                                // Day and time fill the two placeholders of
                                // Message_Monthly_Reminder.
                                reminderTimes = getContext().getResources().getString(R.string.Message_Monthly_Reminder, day, time);

                                reminderDate = DATE_FORMAT.format(schedule.getStartDate()) + " - ";
                                if (schedule.getEndDate() != null)
                                    reminderDate += DATE_FORMAT.format(schedule.getEndDate());
                        } else if (iSchedule instanceof SpecificDateSchedule) {
                            // One-time reminders show a single date with its time and no range.
                            SpecificDateSchedule specificDateSchedule = (SpecificDateSchedule)iSchedule;

                            reminderDate = DATE_FORMAT.format(specificDateSchedule.getDate());
                            reminderDate += " " + DateUtil.formatTime(specificDateSchedule.getTime());
                            occurrenceTxtId = R.string.One_Time_Only;
                        }
                    }

                    // Each of the three fields is set to GONE when it has nothing to show, so the
                    // row collapses instead of leaving blank lines.
                    if (occurrenceTxtId > 0){
                        holder.occurrenceTxt.setVisibility(View.VISIBLE);
                        holder.occurrenceTxt.setText(getContext().getResources().getString(occurrenceTxtId));
                    } else {
                        holder.occurrenceTxt.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isEmpty(reminderTimes)) {
                        holder.reminderTimes.setVisibility(View.VISIBLE);
                        holder.reminderTimes.setText(reminderTimes);
                    } else {
                        holder.reminderTimes.setVisibility(View.GONE);
                    }
                    if (reminderDate != null) {
                        holder.reminderDate.setVisibility(View.VISIBLE);
                        holder.reminderDate.setText(reminderDate);
                    } else {
                        holder.reminderDate.setVisibility(View.GONE);
                    }
                } else {
                    // A reminder without a UserPetReminderSchedule shows only its due date, with
                    // the times and occurrence label hidden.
                    holder.reminderTimes.setVisibility(View.GONE);
                    holder.occurrenceTxt.setVisibility(View.GONE);
                    if (reminder.getDueDate() != null) {
                        holder.reminderDate.setVisibility(View.VISIBLE);
                        holder.reminderDate.setText(DATE_FORMAT.format(reminder.getDueDate()));
                    } else {
                        holder.reminderDate.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Header rows are inflated on every call and never reuse convertView.
            vi = mInflater.inflate(R.layout.row_reminder_header, null);
            TextView name = (TextView) vi.findViewById(R.id.headerName);
            name.setText(reminder.getName());
            TextView subHeader = (TextView) vi.findViewById(R.id.subHeader);

            // Bucket -1 is red with no sub-header, 0 green and 1 blue, and those last two show a
            // placeholder when their list is null or empty; any other bucket number keeps the
            // freshly inflated layout's own color and sub-header visibility.
            switch (reminder.getBucketNumber()){
                case -1: // overdue
                    name.setTextColor(ContextCompat.getColor(getContext(), R.color.map_red));
                    subHeader.setVisibility(View.GONE);
                    break;
                case 0: // due
                    name.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                    if(dueReminders != null && !dueReminders.isEmpty()){
                        subHeader.setVisibility(View.GONE);
                    } else {
                        subHeader.setVisibility(View.VISIBLE);
                        subHeader.setText("No services currently due");
                    }
                    break;
                case 1: // upcoming
                    name.setTextColor(ContextCompat.getColor(getContext(), R.color.vitus_vet_blue));
                    if(upcomingReminders != null && !upcomingReminders.isEmpty()){
                        subHeader.setVisibility(View.GONE);
                    } else {
                        subHeader.setVisibility(View.VISIBLE);
                        subHeader.setText("No upcoming services identified");
                    }
                    break;
            }
        }
        return vi;
    }

    /**
     * Holder stored in each record row's tag so rebinding skips findViewById.
     */
    private static class RecordView {

        TextView nameTxt;
        TextView occurrenceTxt;
        TextView reminderDate;
        TextView reminderTimes;
    }

    public boolean shouldShowHeaders() {
        return shouldShowHeaders;
    }

    /**
     * The value feeds getViewTypeCount, so it needs to be set before the list reads the type count
     * when the adapter is attached.
     */
    public void setShouldShowHeaders(boolean shouldShowHeaders) {
        this.shouldShowHeaders = shouldShowHeaders;
    }

}
