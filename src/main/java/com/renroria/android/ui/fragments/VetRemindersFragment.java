/*
 * Lists a pet's vet reminders under section headers and lets the user ask for an appointment.
 * newInstance stores the pet id and a headers flag. loadData fetches reminders for the current
 * user and pet from apiService and hands them to the base class through the reminders field and
 * setReminders. Both adapter factories turn headers on. The appointment button picks a vet list, a
 * booking web page or a request form, based on how many client vets the user has and whether the
 * only one offers direct booking.
 */
package com.renroria.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.activities.AppointmentVetListActivity;
import com.renroria.android.ui.activities.AuthWebViewActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.ui.adapters.PetReminderAdapter;
import com.renroria.android.utils.AppSettings;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that shows vet reminders
 */
public class VetRemindersFragment extends BaseRemindersFragment {

    public static VetRemindersFragment newInstance(int petId) {
        VetRemindersFragment fragment = new VetRemindersFragment();
        Bundle args = new Bundle();
        // loadData skips the request when getPetId returns 0 or less, so a missing or zero id
        // shows nothing.
        args.putInt("pet_id", petId);
        args.putBoolean("com.renroria.android.shouldShowHeaders", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        // A request needs an attached activity, a positive pet id and a current user; otherwise
        // the call returns silently.
        if (getActivity() == null || getPetId() <= 0) {
            return;
        }

        final User currentUser = getCurrentUser();
        if (currentUser == null) {
            return;
        }

        apiService.getVetReminders(currentUser.getUserId(), getPetId(),
                new Callback<Data<UserPetReminder>>() {
                    @Override
                    public void success(Data<UserPetReminder> userPetRemindersData, Response response) {
                        // A null body or null list leaves the reminders shown before unchanged.
                        if (userPetRemindersData != null && userPetRemindersData.getList() != null) {
                            List<UserPetReminder> userPetReminders = userPetRemindersData.getList();
                            // Both the stored field and setReminders receive the same list
                            // instance.
                            reminders = userPetReminders;
                            setReminders(userPetReminders);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("PetPortal", "Error getting pet reminders", error);
                        // The error is logged with its stack trace and its message is shown to the
                        // user.
                        showError(error.getMessage());
                    }
                });
    }

    @Override
    protected PetReminderAdapter getRemindersAdapter(Context context, List<UserPetReminder> reminders) {
        // Headers are enabled in both adapter variants, matching the flag set in newInstance.
        PetReminderAdapter adapter = new PetReminderAdapter(context, reminders);
        adapter.setShouldShowHeaders(true);
        return adapter;
    }

    @Override
    protected PetReminderAdapter getRemindersAdapter(Context context, List<UserPetReminder> overdueReminders,
                                                     List<UserPetReminder> todayReminders,
                                                     List<UserPetReminder> upcomingReminders,
                                                     List<UserPetReminder> snoozedReminders) {
        PetReminderAdapter adapter = new PetReminderAdapter(context, overdueReminders, todayReminders, upcomingReminders,
                snoozedReminders);
        adapter.setShouldShowHeaders(true);
        return adapter;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_vet_reminders;
    }

    @OnClick(R.id.request_appointment_button)
    protected void onRequestAppointmentClicked() {
        requestAppointment();
    }

    /**
     * More than one client vet opens the vet picker. Exactly one goes to direct booking or the
     * request form. Any other case, such as no client vets, makes the click do nothing.
     */
    private void requestAppointment() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        User user = User.getCurrentUser();

        if (user.hasClientVet() && user.getClientVets().size() > 1) {
            startActivity(new Intent(getActivity(), AppointmentVetListActivity.class));
        } else if (user.hasClientVet() && user.getClientVets().size() == 1) {
            // The cast needs the list's first element to be a UserVet.
            UserVet clientVet = (UserVet) user.getClientVets().get(0);
            if (clientVet.offersDirectBooking()) {
                Intent intent = new Intent(getActivity(), AuthWebViewActivity.class);
                // The format fills user id, vet id and access token, in that order. The separate
                // baseUrl extra carries the same path without these values.
                String url = String.format("https://portal.example/ClientPracticeCalendar/AppSchedule/%s?pid=%s&token=%s",
                        user.getUserId(),
                        clientVet.getId(),
                        AppSettings.getAccessToken());
                intent.putExtra("com.renroria.android.baseUrl", "https://portal.example/ClientPracticeCalendar/AppSchedule");
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.Book_Appointment));
                startActivity(intent);
            } else {
                // Without direct booking, the vet is wrapped in a request data object for the
                // request form.
                PetAppointmentRequestDataObject petDataObject = PetAppointmentRequestDataObject.get(clientVet);
                Intent intent = new Intent(getActivity(), PetAppointmentRequestActivity.class);
                intent.putExtra("dataObject", petDataObject);
                startActivity(intent);
            }
        }
    }
}
