/*
 * Lists a pet's reminders grouped under header rows: items whose type id is -1 render as coloured
 * section headers, and all others as reminder rows describing their schedule. getItemViewType
 * separates the two kinds so the ListView recycles them apart. getView builds a reminder row by
 * branching on the schedule's concrete type and turning it into three texts: how often it occurs,
 * its times and its date range. Each text is hidden when its branch left it empty, and items are
 * read from the same list the ArrayAdapter was given.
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
import com.renroria.android.network.retrofit.model.SpecificDateSchedule;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;
import com.renroria.android.network.retrofit.model.WeeklySchedule;
import com.renroria.android.utils.DateUtil;
import com.renroria.android.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VetReminderAdapter extends ArrayAdapter<UserPetReminder> {
	
	private LayoutInflater mInflater;
	/**
	 * The constructor's list, also handed to ArrayAdapter, so both read the same entries.
	 */
	private List<UserPetReminder> records;
    /**
     * Start and end dates are shown as month/day/year in the device's default locale.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy",
            Locale.getDefault());

    private SimpleDateFormat ONE_TIME_FORMAT =
        new SimpleDateFormat("MM/dd/yyyy hh:mm aaa",
                Locale.getDefault());

	// Constructor
	public VetReminderAdapter(Context context, List<UserPetReminder> reminders) {
        super(context, R.layout.row_pet_grid, reminders);
        this.records = reminders;

        mInflater = LayoutInflater.from(context);
    }
	
	private List<UserPetReminder> getRecords() {
		return records;
	}
	
	@Override
	public UserPetReminder getItem(int position) {
		// Reads straight from the constructor's list; a null list yields null.
		if (getRecords() != null
                && position <= getRecords().size()) {
			return getRecords().get(position);
		} else {
			return null; // NULL if nothing is found for given position
		}
	}

	@Override
	public int getItemViewType(int position) {
        // Type id -1 marks a header item (view type 0); any other id is a reminder row (view type
        // 1).
        final UserPetReminder item = getItem(position);
	    if (item.getTypeId() == -1) {
	        return 0;
        } else {
	        return 1;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Two types, so the ListView keeps header views and reminder views in separate recycle
        // pools.
        return 2;
    }

	@Override
	public View getView(int position, View view, final ViewGroup parent)
	{
		final RecordView holder;
		final UserPetReminder reminder = getItem(position);
		int viewType = getItemViewType(position);
		if (viewType == 1) {
			// Reuse a recycled view only when its tag holds a reminder-row holder; otherwise
			// inflate row_pet_reminder and cache its four text views.
			if (view != null &&
	                view.getTag() instanceof RecordView) {
				holder = (RecordView) view.getTag();
	        }
	        else {
	            view = mInflater.inflate(R.layout.row_pet_reminder, null);
	            holder = new RecordView();
	            holder.nameTxt = (TextView) view.findViewById(R.id.reminder_name);
	            holder.occurrenceTxt = (TextView) view.findViewById(R.id.reminder_occurrence);
	            holder.reminderDate = (TextView) view.findViewById(R.id.reminder_date);
	            holder.reminderTimes = (TextView) view.findViewById(R.id.reminder_times);

	            view.setTag(holder);
	        }

			if (reminder != null) {
				if (reminder.getName() != null) {
					// The name is shown trimmed; a null name clears the text so a recycled row
					// keeps no old name.
					holder.nameTxt.setText(reminder.getName().trim());
				} else {
					holder.nameTxt.setText("");
				}

                // occursResId stays 0 when no schedule type matches, which hides the occurrence
                // line; times and dateRange likewise stay empty or null unless a branch fills
                // them.
                int occursResId = 0;
                String times = "";
                String dateRange = null;
                if (reminder.getUserPetReminderSchedule() != null) {
                    UserPetReminderSchedule schedule = reminder.getUserPetReminderSchedule();
                    // The concrete type of this schedule picks the branch, while the entries
                    // printed come from the reminder's UserPetReminderSchedule or from its
                    // schedule list.
                    ISchedule s = reminder.getSchedule();
                    if (s != null) {
                        if (s instanceof  DailySchedule) {
                            final int interval = s.getInterval();
                            // Interval 2 selects the every-other-day wording; any other interval
                            // uses the plain daily wording.
                            if (interval == 2) {
                                // every other day
                                occursResId = R.string.Occurs_Every_Other_Day_at;
                            } else {
                                occursResId = R.string.Occurs_Daily_at;
                            }
                            // All daily times are joined by commas, so three entries read "A, B,
                            // C"; a null entry still adds its comma but no time.
                            for (int i = 0; i < schedule.getDailySchedules().size(); i++) {
                                if (i > 0) {
                                    times += ", ";
                                }
                                DailySchedule ds = (DailySchedule) schedule.getDailySchedules().get(i);
                                if (ds != null) {
                                    times += DateUtil.formatTime(ds.getTime());
                                }
                            }
                            // The range starts with the start date and " - "; with no end date the
                            // text ends at the dash.
                            dateRange = DATE_FORMAT.format(schedule.getStartDate()) + " - ";
                            if (schedule.getEndDate() != null) {
                                dateRange += DATE_FORMAT.format(schedule.getEndDate());
                            }
                        } else if (s instanceof WeeklySchedule) {
                            final int interval = s.getInterval();

                            if (interval == 2) {
                                occursResId = R.string.Occurs_Every_Other_Week_on;
                            } else {
                                occursResId = R.string.Occurs_Weekly_on;
                            }
                            times = "";
                            // Each schedule in the reminder that has weekly entries becomes one
                            // line, and lines are separated by newlines.
                            for (int i = 0; i < reminder.getSchedules().size(); i++) {
                                UserPetReminderSchedule sd = (UserPetReminderSchedule) reminder.getSchedules().get(i);
                                if (sd != null && sd.getWeeklySchedules() != null && sd.getWeeklySchedules().size() > 0) {

                                    if (times.length() > 0) {
                                        times += "\n";
                                    }

                                    String time = "";
                                    String daysOfWeek = "";

                                    // Day names are joined by commas, and only the first entry's
                                    // time is kept: entries for two days give both day names, then
                                    // the "at" string, then the first entry's time.
                                    for (int i1 = 0; i1 < sd.getWeeklySchedules().size(); i1++) {
                                        WeeklySchedule ws = (WeeklySchedule) sd.getWeeklySchedules().get(i1);
                                        if (i1 > 0) {
                                            daysOfWeek += ", ";
                                        } else {
                                            time = DateUtil.formatTime(ws.getTime());
                                        }
                                        daysOfWeek += getContext().getResources().getString(DateUtil.getDayOfWeek(ws.getDayOfWeekId()));

                                    }
                                    times += daysOfWeek + " " + getContext().getResources().getString(R.string.at) + " " + time;
                                }
                            }
                            dateRange = DATE_FORMAT.format(schedule.getStartDate()) + " - ";
                            if (schedule.getEndDate() != null) {
                                dateRange += DATE_FORMAT.format(schedule.getEndDate());
                            }
                        } else if (s instanceof MonthlySchedule) {
                            final int interval = s.getInterval();
                            if (interval == 2) {
                                occursResId = R.string.Occurs_Every_Other_Month_on;
                            } else {
                                occursResId = R.string.Occurs_Monthly_on;
                            }

                            final MonthlySchedule ms = (MonthlySchedule) s;
                            int dayOfMonth;
                            // A stored day of month of 0 is shown as the 1st; any other value is
                            // used as stored.
                            if (ms.getDayOfMonth() == 0) {
                                dayOfMonth = 1;
                            } else {
                                dayOfMonth = ms.getDayOfMonth();
                            }
                            // The day gets its ordinal suffix from DateUtil, then the day and the
                            // time fill the Message_Monthly_Reminder format.
                            final String day = (dayOfMonth + DateUtil.getDayOfMonthSuffix(dayOfMonth));
                            final String time = DateUtil.formatTime(ms.getTime());
                            times = getContext().getResources().getString(R.string.Message_Monthly_Reminder, day, time);


                            dateRange = DATE_FORMAT.format(schedule.getStartDate()) + " - ";
                            if (schedule.getEndDate() != null) {
                                dateRange += DATE_FORMAT.format(schedule.getEndDate());
                            }
                        }
                        else if (s instanceof SpecificDateSchedule) {
                            final SpecificDateSchedule sch = (SpecificDateSchedule) s;
                            // A one-time reminder puts its date and time on the date line and
                            // leaves times empty, so the times line is hidden.
                            dateRange = DATE_FORMAT.format(sch.getDate()) + " " + DateUtil.formatTime(sch.getTime());
                            occursResId = R.string.One_Time_Only;
                        }
                    }
                }

                // Each line is shown only when its branch produced text; setting GONE as well as
                // VISIBLE keeps a recycled row from showing stale lines.
                if (occursResId > 0) {
                    holder.occurrenceTxt.setVisibility(View.VISIBLE);
                    holder.occurrenceTxt.setText(getContext().getResources().getString(occursResId));
                } else {
                    holder.occurrenceTxt.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(times)) {
                    holder.reminderTimes.setVisibility(View.VISIBLE);
                    holder.reminderTimes.setText(times);
                } else {
                    holder.reminderTimes.setVisibility(View.GONE);
                }

                if (dateRange != null) {
                    holder.reminderDate.setVisibility(View.VISIBLE);
                    holder.reminderDate.setText(dateRange);
                } else {
                    holder.reminderDate.setVisibility(View.GONE);
                }
            }
		} else {
			// A header is inflated anew on every call, so the recycled view is ignored and no
			// holder is needed.
			view = mInflater.inflate(R.layout.row_reminder_header, null);
			TextView nameTxtView = (TextView) view.findViewById(R.id.headerName);

			nameTxtView.setText(reminder.getName());

			// other buckets keep the layout's text color
			int bucket = reminder.getBucketNumber();
			switch (bucket) {
                case -1 :
                    nameTxtView.setTextColor(ContextCompat.getColor(getContext(), R.color.map_red));
                    break;
                case 0 :
                    nameTxtView.setTextColor(ContextCompat.getColor(getContext(), R.color.vitus_vet_orange));
                    break;
                case 1 :
                    nameTxtView.setTextColor(ContextCompat.getColor(getContext(), R.color.vitus_vet_blue));
                    break;
                default :
                    break;
			}
		}

		
		return view;
	}

	private static class RecordView {
		private TextView nameTxt;
		private TextView occurrenceTxt;
        private TextView reminderDate;
        private TextView reminderTimes;
	}
}
