/*
 * Shows the reminders of one pet, relying on BaseRemindersFragment for display and supplying only
 * the pet-specific loading and the add action. newInstance stores the pet id and a false headers
 * flag; loadData fetches reminders for the current user and that pet, stores them in the inherited
 * reminders field and passes them to setReminders. The options menu's add item opens
 * EditPetReminderActivity with a data object that holds only the pet id.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.ui.activities.EditPetReminderActivity;
import com.renroria.android.ui.activities.PetReminderDataObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PetRemindersFragment extends BaseRemindersFragment {

    public static PetRemindersFragment newInstance(int petId) {
        PetRemindersFragment fragment = new PetRemindersFragment();
        Bundle args = new Bundle();
        args.putInt("pet_id", petId);
        args.putBoolean("com.renroria.android.shouldShowHeaders", false);
        fragment.setArguments(args);
        return fragment;
    }

    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_reminders;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reminders, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu, and its add action, would not be shown for this
        // fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is made visible again before it is handled.
        item.setVisible(true);
        if (item.getItemId() == R.id.action_add_reminder) {
            addNewReminder();
        }
        // The options menu is closed after any item, not only the add action.
        getActivity().closeOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void loadData() {
        if (getActivity() == null) {
            return;
        }
        // A pet id of zero or below sends no request, leaving any reminders already shown
        // unchanged.
        if (getPetId() > 0) {
            User user = getCurrentUser();
            if (user == null) {
                return;
            }
            apiService.getPetReminders(user.getUserId(), getPetId(),
                    new Callback<Data<UserPetReminder>>() {
                        @Override
                        public void success(Data<UserPetReminder> listData, Response response) {
                            // Both the wrapper and its list must be non-null; otherwise the
                            // earlier reminders stay on screen.
                            if (listData != null && listData.getList() != null) {
                                List<UserPetReminder> list = listData.getList();
                                // The list is stored in the inherited field as well as passed to
                                // setReminders.
                                PetRemindersFragment.this.reminders = list;
                                PetRemindersFragment.this.setReminders(list);
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            retrofitError.getMessage();
                            Log.e("RenroRia", "Error getting pet reminders", retrofitError);
                            // On failure the current reminders stay; only the error message is
                            // shown.
                            showError(retrofitError.getMessage());
                        }
                    });
        }
    }

    protected void addNewReminder() {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), EditPetReminderActivity.class);
        Bundle bundle = new Bundle();
        // Only the pet id is filled in; the first and third constructor values are null.
        PetReminderDataObject data = new PetReminderDataObject(null, getPetId(), null);
        bundle.putSerializable("data", data);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
