/*
 * Shows one pet's reminders in a tabbed view pager with a search box above it. onCreate reads the
 * pet id and reminder type that newInstance stored in the arguments. Each onResume requests the
 * reminders, but only the first successful response builds the pages and picks the starting tab.
 * Text typed into the search view is sent to every page's filterReminders. The fragments list is
 * shared by the page setup and the search listener, so filtering has no effect until reminders
 * have loaded.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.google.android.material.tabs.TabLayout;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.ui.adapters.ViewPagerFragmentAdapter;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.Keyboard;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RemindersViewPagerFragment extends BaseFragment
{
    @InjectView( R.id.viewpager )
    protected ViewPager viewPager;
    @InjectView( R.id.tabLayout )
    protected TabLayout tabLayout;

    private List<BaseRemindersFragment> fragments;
    /**
     * Holds the pet id from the arguments; loadData makes no request when it is zero or less.
     */
    private Integer petId;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    /**
     * 0 selects the pet reminders page and any other value selects the vet reminders page.
     */
    private int type;

    @InjectView( R.id.reminder_search )
    protected SearchView searchView;

    public static RemindersViewPagerFragment newInstance(
            int petId, int type
    )
    {
        RemindersViewPagerFragment fragment = new RemindersViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt(
                "com.renroria.android.petId", petId);
        args.putInt(
                "com.renroria.android.reminderType", type
        );
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(
            Bundle savedInstanceState
    )
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // The keys match those written by newInstance. Bundle.getInt returns 0 for a missing
            // key, and loadData then does nothing.
            petId = getArguments().getInt("com.renroria.android.petId");
            type = getArguments().getInt("com.renroria.android.reminderType");
        }
    }

    @Override
    public void onViewCreated(
            View view, @Nullable Bundle savedInstanceState
    )
    {
        super.onViewCreated(
                view, savedInstanceState);

        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener()
                {
                    @Override
                    public boolean onQueryTextChange(
                            final String newText
                    )
                    {
                        // Query events can fire before the pages exist or after the fragment is
                        // detached, so both are checked before filtering.
                        if (isAdded() && fragments != null)
                        {
                            for (BaseRemindersFragment fragment : fragments)
                            {
                                fragment.filterReminders(newText);
                            }
                        }
                        // Returning false leaves the SearchView's default handling in place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(
                            final String query
                    )
                    {
                        return false;
                    }
                });

        // Dropping focus and dismissing the keyboard keeps the search field from opening the
        // keyboard when the screen appears.
        searchView.clearFocus();
        Keyboard.dismiss(searchView);
    }

    @Override
    protected int getFragmentLayoutId()
    {
        return R.layout.fragment_reminder_view_pager;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume, but the pages are built only while the adapter is still null.
        loadData();
    }

    private List<BaseRemindersFragment> getFragments(
            final List<UserPetReminder> reminderList
    )
    {
        // Replaces the shared list on each call and builds exactly one page for petId:
        // PetRemindersFragment when type is 0, otherwise VetRemindersFragment.
        fragments = new ArrayList<>();
        List<UserPetReminder> elr = new ArrayList<>();
        List<UserPetReminder> other = new ArrayList<>();
        for (UserPetReminder reminder : reminderList)
        {
            if (reminder.getPracticeId() != 0)
            {
                elr.add(reminder);
            }
            else
            {
                other.add(reminder);
            }
        }
        if (type == 0)
        {
            final PetRemindersFragment fragment = PetRemindersFragment.newInstance(petId);
            fragments.add(fragment);
        }
        else
        {
            final VetRemindersFragment fragment = VetRemindersFragment.newInstance(petId);
            fragments.add(fragment);
        }

        return fragments;
    }

    private int getInitialFragment(
            List<UserPetReminder> reminderList
    )
    {
        // Opens the second tab when any reminder has no practice, otherwise the first.
        List<UserPetReminder> elr = new ArrayList<>();
        List<UserPetReminder> other = new ArrayList<>();
        for (UserPetReminder reminder : reminderList)
        {
            if (reminder.getPracticeId() != 0)
            {
                elr.add(reminder);
            }
            else
            {
                other.add(reminder);
            }
        }
        // Example: practice ids 3 and 0 put the 0 into other and give 1; ids 3 and 4 give 0, and
        // so does an empty list.
        if (ArrayUtils.isNotEmpty(other))
        {
            return 1;
        }
        return 0;
    }

    private void loadData()
    {
        // Without an attached activity or a positive pet id, no request is made.
        if (getActivity() == null || petId <= 0)
        {
            return;
        }

        final User currentUser = getCurrentUser();
        if (currentUser == null)
        {
            return;
        }
        apiService.getPetReminders(
                currentUser.getUserId(), petId, retrofitManager.register(
                        new Callback<Data<UserPetReminder>>()
                        {
                            @Override
                            public void success(
                                    Data<UserPetReminder> userPetReminderData, Response response
                            )
                            {
                                // The response may arrive after the fragment has been removed, and
                                // then the child fragment manager and views must not be touched.
                                if ( ! isAdded())
                                {
                                    return;
                                }
                                // A null body or list leaves the pager without an adapter, so a
                                // later resume can still build it.
                                if (userPetReminderData != null && userPetReminderData.getList() != null)
                                {
                                    List<UserPetReminder> reminders = userPetReminderData.getList();
                                    if (viewPagerFragmentAdapter == null)
                                    {
                                        // The adapter is attached before the tab layout is linked,
                                        // and the tab is selected last, so the tabs reflect the
                                        // pages before one is chosen.
                                        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), getFragments(reminders));
                                        viewPager.setAdapter(viewPagerFragmentAdapter);
                                        tabLayout.setupWithViewPager(viewPager);
                                        viewPager.setCurrentItem(getInitialFragment(reminders));
                                    }
                                }
                            }

                            @Override
                            public void failure(
                                    RetrofitError error
                            )
                            {
                                error.getMessage();
                                // The error is logged with its stack trace, and its message is
                                // shown through the base class's showError.
                                Log.e(
                                        "RenroRia",
                                        "Error getting pet reminders",
                                        error);
                                showError(error.getMessage());
                            }
                        }));
    }
}
