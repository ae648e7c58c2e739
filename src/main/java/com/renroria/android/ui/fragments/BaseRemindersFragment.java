/*
 * Base for reminder list pages, whose arguments supply the reminders, the title, a pet id and
 * whether to group rows under headers. Subclasses fetch data in loadData, which runs on every
 * onResume, and pass the result to setReminders. setReminders can split reminders into Overdue,
 * Due and Upcoming sections marked by header rows; it builds the list adapter once and refreshes
 * it on later calls. filterReminders narrows the stored reminders by name for a search query and
 * shows or hides the no-results message, and tapping a row opens the edit screen for that
 * reminder.
 */
package com.renroria.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.ui.activities.EditPetReminderActivity;
import com.renroria.android.ui.activities.PetReminderDataObject;
import com.renroria.android.ui.adapters.PetReminderAdapter;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRemindersFragment extends BasePagerFragment
{
    /**
     * Argument key for the pet id that getPetId returns and that is passed to the edit screen.
     */
    public static final String PARAM_PET_ID = "pet_id";

    @InjectView(R.id.reminders_list)
    protected ListView listView;

    @InjectView(R.id.search_message)
    protected TextView noSearchResultsMessage;

    /**
     * The full list from the arguments; filterReminders always searches this list, not the rows
     * currently displayed.
     */
    protected List<UserPetReminder> reminders;
    protected boolean shouldShowHeaders;

    private String title;
    private PetReminderAdapter listAdapter;
    private int petId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // The cast assumes the caller stored an ArrayList under this key.
            reminders = (ArrayList<UserPetReminder>) getArguments().getSerializable("com.renroria.android.reminders");
            title = getArguments().getString("com.renroria.android.title");
            petId = getArguments().getInt(PARAM_PET_ID);
            // Grouping is off unless the arguments turn it on.
            shouldShowHeaders = getArguments().getBoolean("com.renroria.android.shouldShowHeaders", false);
        }
        Analytics.viewScreen("vvReminders", "ReminderList");
        Analytics.trackScreen(getActivity(), "vvReminders", "ReminderList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // loadData runs on every resume, so coming back from the edit screen reloads the list.
        loadData();
    }

    protected abstract void loadData();

    public int getPetId()
    {
        return petId;
    }

    protected void setReminders(List<UserPetReminder> reminders)
    {
        // Updates that arrive after the fragment is detached or while its activity is finishing
        // are dropped.
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        List<UserPetReminder> finalReminders = new ArrayList<>();
        List<UserPetReminder> overdueReminders = new ArrayList<>();
        List<UserPetReminder> dueReminders = new ArrayList<>();
        List<UserPetReminder> upcomingReminders = new ArrayList<>();
        if (shouldShowHeaders)
        {
            for (UserPetReminder reminder : reminders)
            {
                // Bucket -1 goes to overdue, 0 to due and 1 to upcoming; reminders with any other
                // bucket are left out of the grouped list.
                int bucketNumber = reminder.getBucketNumber();

                switch (bucketNumber)
                {
                    case -1:
                        // overdue
                        overdueReminders.add(reminder);
                        break;
                    case 0:
                        // due
                        dueReminders.add(reminder);
                        break;
                    case 1:
                        // upcoming
                        upcomingReminders.add(reminder);
                        break;
                    default:
                        break;
                }
            }

            // The Overdue header is added only when there are overdue reminders, but Due and
            // Upcoming headers always appear. For buckets [-1, 1, 1] the rows are Overdue, r1,
            // Due, Upcoming, r2, r3, which is six rows.
            if (ArrayUtils.isNotEmpty(overdueReminders))
            {
                // Header rows are plain reminders marked with type id -1 and carrying the bucket
                // number of their section.
                UserPetReminder header = new UserPetReminder();
                header.setTypeId(-1);
                header.setBucketNumber(-1);
                header.setName("Overdue");
                finalReminders.add(header);
                finalReminders.addAll(overdueReminders);
            }

            UserPetReminder dueHeader = new UserPetReminder();
            dueHeader.setTypeId(-1);
            dueHeader.setBucketNumber(0);
            dueHeader.setName("Due");
            finalReminders.add(dueHeader);
            finalReminders.addAll(dueReminders);

            UserPetReminder upcomingHeader = new UserPetReminder();
            upcomingHeader.setTypeId(-1);
            upcomingHeader.setBucketNumber(1);
            upcomingHeader.setName("Upcoming");
            finalReminders.add(upcomingHeader);
            finalReminders.addAll(upcomingReminders);
        }
        else
        {
            finalReminders.addAll(reminders);
        }

        List<UserPetReminder> remindersList = new ArrayList<>(finalReminders);
        // The adapter and click listener are created on the first call only; later calls clear the
        // existing adapter, add the new rows and notify it.
        if (listAdapter == null)
        {
            if (!shouldShowHeaders)
            {
                listAdapter = getRemindersAdapter(getActivity(), remindersList);
            }
            else
            {
                listAdapter = getRemindersAdapter(getActivity(), remindersList,
                        overdueReminders, dueReminders, upcomingReminders);
            }
            listView.setAdapter(listAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // The row at position i may be a header row, and it is passed on to
                    // editReminder like any other item.
                    UserPetReminder reminder = listAdapter.getItem(i);
                    editReminder(reminder);
                }
            });
        }
        else
        {
            listAdapter.clear();
            listAdapter.addAll(remindersList);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Subclasses can override either factory to supply a different adapter; the five-argument one
     * is used only when headers are shown.
     */
    protected PetReminderAdapter getRemindersAdapter(Context context, List<UserPetReminder> reminders)
    {
        return new PetReminderAdapter(context, reminders);
    }

    protected PetReminderAdapter getRemindersAdapter(Context context, List<UserPetReminder> reminders,
                                                     List<UserPetReminder> overdueReminders,
                                                     List<UserPetReminder> dueReminders,
                                                     List<UserPetReminder> upcomingReminders)
    {
        return new PetReminderAdapter(context, reminders, overdueReminders, dueReminders, upcomingReminders);
    }

    private void editReminder(UserPetReminder reminder)
    {
        if (getActivity() == null || getActivity().isFinishing() || reminder == null)
        {
            return;
        }

        Intent intent = new Intent(getActivity(), EditPetReminderActivity.class);
        Bundle extras = new Bundle();
        // The reminder goes to the edit screen wrapped with this page's pet id under the extra key
        // "data".
        extras.putSerializable("data", new PetReminderDataObject(reminder, getPetId(), null));
        intent.putExtras(extras);
        startActivity(intent);
    }

    protected void filterReminders(String queryString)
    {
        // Filtering is skipped when the fragment is not attached, since setReminders and the
        // message view need it.
        if (!isAdded())
        {
            return;
        }

        List<UserPetReminder> filteredList = new ArrayList<>();
        // The query and each name are trimmed and lower-cased the same way, so the match is a
        // case-insensitive substring test; for example " Flea " matches "Monthly flea treatment".
        if (queryString != null)
        {
            queryString = queryString.trim();
            queryString = queryString.toLowerCase();
        }

        // With no stored reminders, an empty list is shown and the no-results message stays
        // hidden.
        if (reminders == null)
        {
            setReminders(filteredList);
            noSearchResultsMessage.setVisibility(View.GONE);
        }
        else if (StringUtils.isEmpty(queryString))
        {
            // An empty or null query restores the full stored list.
            setReminders(reminders);
            noSearchResultsMessage.setVisibility(View.GONE);
        }
        else
        {
            for (UserPetReminder reminder : reminders)
            {
                // Null reminders and reminders without a name can never match a query.
                if (reminder != null && reminder.getName() != null)
                {
                    String name = reminder.getName();
                    name = name.trim();
                    name = name.toLowerCase();

                    if (StringUtils.contains(name, queryString))
                    {
                        filteredList.add(reminder);
                    }
                }
            }
            setReminders(filteredList);

            // The message is shown only when a non-empty query matched nothing.
            if (filteredList.size() == 0 && !StringUtils.isEmpty(queryString))
            {
                noSearchResultsMessage.setVisibility(View.VISIBLE);
            }
            else
            {
                noSearchResultsMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getTitle()
    {
        // Comes from the arguments and is null when none were given.
        return title;
    }
}
