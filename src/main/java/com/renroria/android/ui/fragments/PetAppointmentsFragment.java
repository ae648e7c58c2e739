/*
 * Shows appointment requests for one pet taken from the arguments, or for every pet of the
 * signed-in user when no pet was given. Each resume fetches the list again through the API
 * service. The callback splits the results into unconfirmed and confirmed groups, sorts each and
 * fills a sectioned adapter, or shows a no-appointments message when the reply is empty. Tapping a
 * row opens that appointment, and the request button routes the user by how many client vets they
 * have. The inherited rating prompt is also hooked up, so Amplify hears when it is shown and
 * analytics records how the user answers it.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.PromptInteractionEvent;
import com.github.stkent.amplify.tracking.PromptViewEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.AppointmentRequest;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ratingprompt.PromptShownForEvent;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.AppointmentVetListActivity;
import com.renroria.android.ui.activities.AuthWebViewActivity;
import com.renroria.android.ui.activities.PetAppointmentActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.ui.adapters.AppointmentRequestAdapter;
import com.renroria.android.utils.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Displays a list of a pet's appointments, or of all the user's appointments when no pet is given
 */
public class PetAppointmentsFragment extends BaseFragment {

    private final static String PARAM_PET_ID = "pet_id";
    private Pet pet;
    private AppointmentRequestAdapter listAdapter;

    @InjectView(R.id.appointments_list) protected ListView listView;
    @InjectView(R.id.request_appointment_button) protected Button requestAppointmentButton;
    @InjectView(R.id.no_appointments_message) protected TextView noAppointmentsText;

    /**
     * The pet is stored as a serializable argument under the key "pet", which onCreate reads back.
     * The no-argument factory leaves that key out, so the fragment lists the user-wide
     * appointments.
     */
    public static PetAppointmentsFragment newInstance(Pet pet) {
        PetAppointmentsFragment fragment = new PetAppointmentsFragment();
        Bundle args = new Bundle();
        args.putSerializable("pet",pet);
        fragment.setArguments(args);
        return fragment;
    }
    public static PetAppointmentsFragment newInstance() {
        Bundle args = new Bundle();
        PetAppointmentsFragment fragment = new PetAppointmentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PetAppointmentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments lets the pet survive fragment recreation. With no "pet" key
        // the field stays null, and loadData treats that as the all-appointments case.
        if (getArguments() != null) {
            if (getArguments().containsKey("pet")) {
                pet = (Pet) getArguments().getSerializable("pet");
            }
        }
        Analytics.viewScreen("vvAppointments", "Appointments");
        Analytics.trackScreen(getActivity(), "vvAppointments", "Appointments");

    }
    /**
     * Inflate the layout for this fragment
     *
     * @param inflater LayoutInflater object.
     * @param container ViewGroup container.
     * @param savedInstanceState Bundle object.
     *
     * @return View object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This registers for options-menu callbacks, and the view itself comes from the base
        // fragment.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Called when the fragment's activity has been created
     * @param savedInstanceState Bundle for restoring the activity's state
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are bound by now, so the button can be wired up here, and a tap runs
        // requestAppointment.
        requestAppointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppointment();
            }
        });

        // When the inherited prompt view is shown, Amplify records that it was shown for the
        // appointment-request event. Any prompt interaction event goes to analytics instead, and
        // other events are ignored.
        promptView.addPromptEventListener(new IEventListener() {
            @Override
            public void notifyEventTriggered(@NonNull IEvent event) {
                if (event == PromptViewEvent.PROMPT_SHOWN) {
                    Amplify.getSharedInstance().notifyEventTriggered(
                            PromptShownForEvent.PROMPT_SHOWN_FOR_APPOINTMENT_REQUEST.associatedEvent(
                                    SignificantEvent.APPOINTMENT_REQUEST
                            )
                    );
                } else if (event instanceof PromptInteractionEvent) {
                    Analytics.trackPromptInteractionEvent((PromptInteractionEvent) event);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching on every resume refreshes the list when the user returns from viewing or
        // requesting an appointment.
        loadData();

        // If the app recorded an appointment request as the referring event, Amplify is asked to
        // show the rating prompt when its rules allow. The event is then cleared so the next
        // resume does not ask again.
        String referringEvent = RenroRiaApp.get(getContext()).getReferringEvent();
        if(referringEvent != null && referringEvent.equals(SignificantEvent.APPOINTMENT_REQUEST.name())) {
            Amplify.getSharedInstance().promptIfReady(promptView, SignificantEvent.APPOINTMENT_REQUEST);
            RenroRiaApp.get(getContext()).setReferringEvent(null);
        }
    }

    /**
     * Gets the Pet object.
     *
     * @return The pet returns a Pet object.
     */
    public Pet getPet() {
        return pet;
    }

    private void loadData() {
        // While the fragment is detached, no fetch is started.
        if(getActivity() == null) { return; }

        // A null pet selects the user-wide endpoint, and otherwise the request is narrowed to the
        // pet's id.
        if(getPet() != null) {
            loadDataWithPet();
        }
        else {
            loadDataWithoutPet();
        }
    }

    private void loadDataWithoutPet()
    {
        // With no signed-in user there is no user id to send, so the current list is left as it
        // is.
        final User user = getCurrentUser();
        if(user == null) { return; }

        // The reply arrives asynchronously. On success it goes to finishedLoadingData, and on
        // failure the error is logged and its message shown.
        apiService.getAppointmentRequests(user.getUserId(), new Callback<Data<AppointmentRequest>>() {
            @Override
            public void success(Data<AppointmentRequest> appointmentRequestData, Response response) {
                finishedLoadingData(appointmentRequestData);
            }

            @Override
            public void failure(RetrofitError error) {
                error.getMessage();
                Log.e("RenroRia", "Error getting pet medical records", error);
                showError(error.getMessage());
            }
        });
    }


    private void loadDataWithPet()
    {
        final User user = getCurrentUser();
        if(user == null) { return; }

        // The flow matches the user-wide load, except that the endpoint also takes the pet's id.
        apiService.getAppointmentRequestsForPet(user.getUserId(), getPet().getPetId(), new Callback<Data<AppointmentRequest>>() {
            @Override
            public void success(Data<AppointmentRequest> appointmentRequestData, Response response) {
                finishedLoadingData(appointmentRequestData);
            }

            @Override
            public void failure(RetrofitError error) {
                error.getMessage();
                Log.e("RenroRia", "Error getting pet medical records", error);
                showError(error.getMessage());
            }
        });
    }

    private void finishedLoadingData(Data<AppointmentRequest> data)
    {
        // A null reply, a null list or zero items all show the empty message. Otherwise the full
        // list is split into two groups. For example, three items with two unconfirmed and one
        // confirmed give a Requested section of two and a Confirmed section of one.
        if (data == null || data.getList() == null || data.getList().size() <= 0) {
            showNoAppointmentsMessage();
            return;
        }

        setAppointments(getRequestedAppointments(data.getList()), getConfirmedAppointments(data.getList()));
    }

    private void showNoAppointmentsMessage()
    {
        // A reply can arrive while the activity is finishing, and in that case the update is
        // dropped.
        if(getActivity() == null || getActivity().isFinishing()) { return; }

        // The adapter exists only if an earlier load created it. Emptying it stops stale rows from
        // coming back when the list is shown again.
        if(listAdapter != null) {
            listAdapter.clear();
            listAdapter.addAll(new ArrayList<AppointmentRequest>());
            listAdapter.notifyDataSetChanged();
        }
        if(listView != null) {
            listView.setVisibility(View.GONE);
            noAppointmentsText.setVisibility(View.VISIBLE);
        }
    }

    private AppointmentRequestAdapter getListAdapter() {

        // The adapter is built on first use and then reused, so the item click listener is
        // attached only once. listView must already be bound, which setAppointments checks before
        // it calls here.
        if (listAdapter == null) {
            listAdapter = new AppointmentRequestAdapter(getActivity(), new ArrayList<AppointmentRequest>());
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // viewPetAppointment ignores a null item, so a position that yields no request
                    // opens nothing.
                    AppointmentRequest appointmentRequest = listAdapter.getItem(position);
                    viewPetAppointment(appointmentRequest);
                }
            });
        }

        return listAdapter;
    }

    private void setAppointments(List<AppointmentRequest> requestedAppointmentList, List<AppointmentRequest >confirmedAppointmentList)  {
        // A finishing activity or an unbound list view drops the update, and null lists are
        // treated as empty.
        if(getActivity() == null || getActivity().isFinishing()) { return; }
        if(listView == null) { return; }
        if (requestedAppointmentList == null) {
            requestedAppointmentList = new ArrayList<AppointmentRequest>();
        }
        if (confirmedAppointmentList == null) {
            confirmedAppointmentList = new ArrayList<AppointmentRequest>();
        }

        // The list is switched back on and the empty message hidden, because an earlier empty load
        // may have swapped them.
        listView.setVisibility(View.VISIBLE);
        noAppointmentsText.setVisibility(View.GONE);
        List<AppointmentRequest> requestedAppointments = new ArrayList<AppointmentRequest>(requestedAppointmentList);
        List<AppointmentRequest> confirmedAppointments = new ArrayList<AppointmentRequest>(confirmedAppointmentList);

        // Clearing first makes each load replace the earlier rows instead of adding to them. A
        // group with no items gets no header, so a reply where every request is confirmed shows
        // only the Confirmed section.
        getListAdapter().clear();

        if(requestedAppointments.size() > 0) {
            getListAdapter().addSectionHeaderItem(getActivity().getResources().getString(R.string.Requested_Appointments));
            getListAdapter().addAll(requestedAppointments);
        }

        if(confirmedAppointments.size() > 0) {
            getListAdapter().addSectionHeaderItem(getActivity().getResources().getString(R.string.Confirmed_Appointments));
            getListAdapter().addAll(confirmedAppointments);
        }
        getListAdapter().notifyDataSetChanged();
    }

    private void viewPetAppointment(AppointmentRequest appointmentRequest) {
        if(getActivity() == null || appointmentRequest == null){ return; }

        // The tapped request is passed to the detail activity as a serializable extra under the
        // key dataObject.
        Intent intent = new Intent(getActivity(), PetAppointmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataObject", appointmentRequest);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    private void requestAppointment(){

        if(getActivity() == null || getActivity().isFinishing()) { return; }

        // Routing depends on the number of client vets. More than one opens the vet list, exactly
        // one goes straight to that vet, and a user with no client vet gets no navigation.
        User user = User.getCurrentUser();

        // If we have > 1 vet, show the vet list route.
        if (user.hasClientVet() && user.getClientVets().size() > 1) {
            Intent intent = new Intent(getActivity(), AppointmentVetListActivity.class);
            startActivity(intent);
        }

        // If we have 1 vet, show that vet's route.
        else if (user.hasClientVet() && user.getClientVets().size() == 1) {

            // If the user's vet offers direct booking, open the booking page in a web view.
            UserVet vet = user.getClientVets().get(0);
            // A vet that offers direct booking gets its practice calendar in an authenticated web
            // view. The page address carries the user id as a path segment, with the vet id and
            // the stored access token as query parameters. The base address is passed as its own
            // extra.
            if (vet.offersDirectBooking()) {
                Intent intent = new Intent(getActivity(), AuthWebViewActivity.class);
                final String url = String.format("https://my.vetportal.example/ClientPracticeCalendar/AppSchedule/%s?pid=%s&token=%s", user.getUserId(), vet.getId(), AppSettings.getAccessToken());
                intent.putExtra("com.renroria.android.baseUrl", "https://my.vetportal.example/ClientPracticeCalendar/AppSchedule");
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.Book_Appointment));
                startActivity(intent);
            }

            // Not a direct booking vet.
            else {
                // Other vets get the in-app request form, filled from a data object built from
                // that vet.
                PetAppointmentRequestDataObject dataObject = PetAppointmentRequestDataObject.get(vet);
                Intent intent = new Intent(getActivity(), PetAppointmentRequestActivity.class);
                intent.putExtra("dataObject", dataObject);
                startActivity(intent);
            }
        }
    }

    /**
     * This keeps the non-null unconfirmed requests and sorts them by AppointmentRequest's natural
     * ordering. getConfirmedAppointments is its mirror image, so each non-null item lands in
     * exactly one group and null items are dropped.
     */
    private List<AppointmentRequest> getRequestedAppointments (List<AppointmentRequest> completeAppointments) {
        List<AppointmentRequest> requestedAppointments = new ArrayList<AppointmentRequest>();

        for(AppointmentRequest appointmentRequest : completeAppointments){
            if (appointmentRequest != null && ! appointmentRequest.isConfirmed()) {
                requestedAppointments.add(appointmentRequest);
            }
        }
        Collections.sort(requestedAppointments);
        return requestedAppointments;
    }

    private List<AppointmentRequest> getConfirmedAppointments (List<AppointmentRequest> completeAppointments) {
        List<AppointmentRequest> confirmedAppointments = new ArrayList<AppointmentRequest>();
        for(AppointmentRequest appointmentRequest : completeAppointments){
            if (appointmentRequest != null && appointmentRequest.isConfirmed()) {
                confirmedAppointments.add(appointmentRequest);
            }
        }
        Collections.sort(confirmedAppointments);
        return confirmedAppointments;
    }

    /**
     * Return the layout ID for this fragment
     *
     * @return the layout ID
     */
    @Override
    protected int getFragmentLayoutId() {
        // The layout for this fragment's view, which must contain the three ids that the view
        // injector looks up.
        return R.layout.fragment_pet_appointments;
    }

}
