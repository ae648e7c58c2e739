/*
 * Collects one appointment request: a vet practice picked from a swipeable pager, up to two
 * preferred date-times, the requested services, preferred doctors and comments, and then posts it
 * to the server. The request lives inside the serializable data object that onCreate reads from
 * the arguments, and every handler reads and writes it through getRequest(). onActivityCreated
 * renders the form with loadUI, loads the vets with loadVets and hooks up the row clicks. Choosing
 * a vet page moves the request to that practice, clears both dates and refreshes the vet-specific
 * rows. Doctor and service picks come back through onActivityResult. Sending runs validate, copies
 * the chosen times into text fields and calls the create endpoint on both the new and the edit
 * path.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.github.stkent.amplify.tracking.Amplify;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.AppointmentRequest;
import com.renroria.android.network.retrofit.model.AppointmentService;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Doctor;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PracticeRequestedService;
import com.renroria.android.network.retrofit.model.RecommendedService;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.model.VetSchedule;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.EditAppointmentRequestCommentActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.ui.activities.SelectDoctorsActivity;
import com.renroria.android.ui.activities.SelectPetActivity;
import com.renroria.android.ui.activities.SelectRequestedServiceActivity;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.ui.adapters.VetClientPagerAdapter;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.DateUtils;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.VetUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PetAppointmentRequestFragment extends BaseFragment {
    /**
     * Shared state for the whole screen: it holds the pet, the vet, the vet id and the
     * AppointmentRequest being edited. The service picker result (request code 23) replaces it as
     * a whole.
     */
    private PetAppointmentRequestDataObject dataObject;
    /**
     * The last non-empty list given to setVets; only setVets writes it.
     */
    private List<UserVet> vets;

    @InjectView(R.id.vet_wrapper)
    protected View vetWrapper;
    @InjectView(R.id.appointment_table)
    protected View appointmentTableView;
    @InjectView(R.id.no_appointment_view)
    protected View noAppointmentView;
    @InjectView(R.id.vet_pager)
    protected ViewPager vetPager;
    @InjectView(R.id.vet_status_text)
    protected TextView vetStatusText;

    @InjectView(R.id.button_wrapper)
    protected View buttonWrapper;
    @InjectView(R.id.send_request_button)
    protected Button sendRequestButton;
    @InjectView(R.id.call_button) protected Button callButton;

    @InjectView(R.id.pet_name)
    protected TextView petNameView;
    @InjectView(R.id.pet_wrapper)
    protected View petWrapper;
    @InjectView(R.id.pet_arrow)
    protected ImageView petArrow;
    @InjectView(R.id.vet_status_wrapper)
    protected View vetStatusWrapper;

    @InjectView(R.id.message_wrapper)
    protected View messageWrapper;

    // Table views
    @InjectView(R.id.first_date_wrapper)
    protected View firstDateWrapper;
    @InjectView(R.id.second_date_wrapper)
    protected View secondDateWrapper;
    @InjectView(R.id.service_requested_wrapper) protected View serviceRequestedWrapper;
    @InjectView(R.id.preferred_doctor_wrapper) protected View preferredDoctorWrapper;
    @InjectView(R.id.comments_wrapper)
    protected View commentsWrapper;

    @InjectView(R.id.first_date_value)
    protected TextView firstDateValue;
    @InjectView(R.id.second_date_value)
    protected TextView secondDateValue;
    @InjectView(R.id.service_requested_value) protected TextView serviceRequestedValue;
    @InjectView(R.id.service_requested_info) protected TextView serviceRequestedInfo;
    @InjectView(R.id.preferred_doctor_value) protected TextView preferredDoctorValue;
    @InjectView(R.id.comments_value)
    protected TextView commentsValue;
    @InjectView(R.id.message_value)
    protected TextView messageValue;

    /**
     * Fixed to the US locale, so a displayed choice reads as month/day/year followed by a 12-hour
     * time with AM/PM on any device.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy, h:mm a", Locale.US);
    /**
     * Used by copyDateTimeToTimeFields to produce the request's time strings, such as 9:30 AM.
     */
    private SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);
    /**
     * Created once, in the first setVets call with vets. getSelectedVet reads its page fragments,
     * so it stays null until vets are loaded.
     */
    private VetClientPagerAdapter vetAdapter;
    /**
     * Filled by loadRecommendedServices for the current pet and vet, and handed to the service
     * picker.
     */
    private ArrayList<RecommendedService> recommendedServices;

    /**
     * The data object travels in the arguments Bundle under "dataObject", the same key that
     * onCreate reads. Because it is stored in the arguments, it survives when Android recreates
     * the fragment.
     */
    public static PetAppointmentRequestFragment newInstance(PetAppointmentRequestDataObject dataObject) {
        PetAppointmentRequestFragment fragment = new PetAppointmentRequestFragment();
        Bundle args = new Bundle();
        if(dataObject != null)
            {
            args.putSerializable("dataObject", dataObject);
            }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A plain getter. The pet and request accessors below wrap it and return null when no data
     * object is set.
     */
    private PetAppointmentRequestDataObject getDataObject() {
        return dataObject;
    }

    private Pet getPet() {
        if(getDataObject() != null)
            return getDataObject().getPet();
        return null;
    }

    private AppointmentRequest getRequest() {
        if(getDataObject() != null)
            return getDataObject().getRequest();
        return null;
    }

    /**
     * Creates the list lazily and never returns null, so the service picker always receives a
     * list, empty before any recommended services have loaded.
     */
    public ArrayList<RecommendedService> getRecommendedServices() {
        if(recommendedServices == null)
            {
            recommendedServices = new ArrayList<>();
            }
        return recommendedServices;
    }

    /**
     * A null value is allowed; the next getRecommendedServices call then replaces it with a new
     * empty list.
     */
    public void setRecommendedServices(ArrayList<RecommendedService> recommendedServices) {
        this.recommendedServices = recommendedServices;
    }

    /**
     * When the data object carries no request yet, a new one is built from it. The practice id
     * comes from the data object's vet id, the pet id from the pet (and is copied back onto the
     * data object), and the user id from the current user. This path needs a non-null data object
     * and a current user.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataObject = (PetAppointmentRequestDataObject)getArguments().getSerializable("dataObject");
        }

        if(getRequest() == null)
            {
            PetAppointmentRequestDataObject dataObject = getDataObject();
            dataObject.setRequest(new AppointmentRequest());
            dataObject.getRequest().setPracticeId(getDataObject().getVetId());
            if(getPet() != null)
                {
                getRequest().setPetId(getPet().getPetId());
                getDataObject().setPetId(getPet().getPetId());
                }
            User user = getCurrentUser();
            getRequest().setUserId(user.getUserId());
            // The practice id was already set unconditionally above; this second assignment writes
            // the same value again for positive ids.
            if(getDataObject().getVetId() > 0)
                {
                getRequest().setPracticeId(getDataObject().getVetId());
                }
            }

        // The screen view is reported once for each fragment creation, not again when the view is
        // rebuilt.
        Analytics.viewScreen("vvAppointments", "AppointmentRequest");
        Analytics.trackScreen(getActivity(), "vvAppointments", "AppointmentRequest");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_appointment_request;
    }

    /**
     * loadUI runs before loadVets, so while it runs no vet is selected yet and the
     * preferred-doctor row stays hidden. setVets shows that row later, through updateSelectedVet.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadUI();

        loadVets();

        firstDateWrapper.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showFirstDatePicker();
            }
        });

        secondDateWrapper.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showSecondDatePicker();
            }
        });

        serviceRequestedWrapper.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v) {
                showRequestedServicePicker();
            }
        });

        // Starts the doctor picker for the vet on the current page; onActivityResult reads the
        // chosen doctors back under request code 13.
        preferredDoctorWrapper.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent doctorList = new Intent(getActivity(), SelectDoctorsActivity.class);
                doctorList.putExtra("com.renroria.android.vet", ((Serializable) getSelectedVet()));
                startActivityForResult(doctorList, 13);
            }
        });

        commentsWrapper.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showEditComments();
            }
        });

        // The send button runs saveAppointment, which decides whether to create a new request or
        // resubmit an existing one.
        sendRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveAppointment();
            }
        });

        // The pet row only reacts when the data object allows choosing a pet. That same flag
        // decides whether loadUI shows the arrow.
        petWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getDataObject().isSelectablePet()) {
                    selectPet();
                }
            }
        });
    }

    /**
     * Renders the form from the request. It returns early when the fragment is detached. Each
     * optional value is shown when set and hidden otherwise.
     */
    private void loadUI() {
        if(getActivity() == null) {
            return;
        }

        if(getPet() != null) {
            petNameView.setVisibility(View.VISIBLE);
            petNameView.setText(getPet().getName());
        }
        else {
            petNameView.setVisibility(View.GONE);
        }

        if(getDataObject().isSelectablePet()) {
            petArrow.setVisibility(View.VISIBLE);
        } else {
            petArrow.setVisibility(View.GONE);
        }

        // Date values are shown with DATE_FORMAT; a missing choice hides its value text but leaves
        // the row tappable.
        if(getRequest() != null) {
            if(getRequest().getFirstChoiceDate() != null) {
                firstDateValue.setVisibility(View.VISIBLE);
                String date = DATE_FORMAT.format(getRequest().getFirstChoiceDate());
                firstDateValue.setText(date);
            } else {
                firstDateValue.setVisibility(View.GONE);
            }

            if(getRequest().getSecondChoiceDate() != null) {
                secondDateValue.setVisibility(View.VISIBLE);
                String date = DATE_FORMAT.format(getRequest().getSecondChoiceDate());
                secondDateValue.setText(date);
            } else {
                secondDateValue.setVisibility(View.GONE);
            }

            // The services text is built only when either service list is non-empty. Otherwise
            // serviceRequestedValue keeps its current visibility.
            if(ArrayUtils.isNotEmpty(getRequest().getRequestedServices()) || ArrayUtils.isNotEmpty(getRequest().getPracticeAppointmentServices())) {
                loadRequestedServices();
            }

            if(!StringUtils.isEmpty(getRequest().getAppointmentText())) {
                commentsValue.setVisibility(View.VISIBLE);
                // Only surrounding whitespace is trimmed for display; the stored comment text
                // stays unchanged.
                commentsValue.setText(getRequest().getAppointmentText().trim());
            } else {
                commentsValue.setVisibility(View.GONE);
            }

            // Both checks depend on the selected vet and the selected services, so they run after
            // the values above are shown.
            showOrHidePreferredDoctorView();
            checkSickPetServiceSelected();
        }
    }

    private void loadRequestedServices() {
        // With a known vet the practice's own service types name the selected services,
        // otherwise the default requested services are shown.
        if(getDataObject().getVet() != null) {

            // The practice's service types give the names for the request's practice appointment
            // services. Each entry matches by id, and the inner loop stops at its first match. An
            // entry with a requested-service id of 0 or less is a recommended service and uses its
            // own name. For example, entries [id 5, recommended "Dental"] against the list {5:
            // "Exam"} give "Exam, Dental". An empty list or a failed call falls back to the
            // default names.
            apiService.getPracticeServiceTypes(getDataObject().getVet().getPracticeId(), new Callback<Data<PracticeRequestedService>>()
            {
                @Override public void success(Data<PracticeRequestedService> data_, Response response) {
                    // The response may arrive after the fragment has detached; touching the views
                    // then would act on a stale screen.
                    if (getActivity() == null) {
                        return;
                    }
                    if(data_ != null && data_.getList() != null && !data_.getList().isEmpty()) {
                        String serviceText = "";
                        // This walks the practice appointment services, whereas the fallback walks
                        // the requested services list.
                        for(int i = 0; i < getRequest().getPracticeAppointmentServices().size(); i++) {
                            AppointmentService service = getRequest().getPracticeAppointmentServices().get(i);
                            if(i > 0) {
                                serviceText += ", ";
                            }

                            for(PracticeRequestedService s : data_.getList()) {
                                if(service.getRequestedServiceId() <= 0 ) {
                                    // if there is no request service Id set it means this is a recommended sevice
                                    if(service.getRecommendedService() != null) {
                                        serviceText += service.getRecommendedService().getName().trim();
                                    }
                                    break;
                                }
                                // ok, so we have found a RequestService that match the service from the Appointment Request
                                if(s.getId() == service.getRequestedServiceId()){
                                    serviceText += s.getName().trim();
                                    break;
                                }
                            }
                        }

                        showRequestedServices(serviceText);
                    } else {
                        loadDefaultRequestedServices();
                    }
                }

                @Override public void failure(RetrofitError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    loadDefaultRequestedServices();
                }
            });
        }
        else {
            loadDefaultRequestedServices();
        }
    }

    /**
     * Builds the text from the request's requested services. A positive id is looked up in
     * DataService's requested-service table; any other entry uses its recommended service's name,
     * and an entry with neither adds only the separator. For example, [id 3, recommended "Rabies"]
     * gives "<name of id 3>, Rabies".
     */
    private void loadDefaultRequestedServices() {
        String serviceText = "";
        for(int i = 0; i < getRequest().getRequestedServices().size(); i++) {
            AppointmentService service = getRequest().getRequestedServices().get(i);
            if(i > 0) {
                serviceText += ", ";
            }

            if(service.getRequestedServiceId() > 0){
                serviceText += DataService.getRequestedService(service.getRequestedServiceId()).getName().trim();
            }
            else if(service.getRecommendedService() != null) {
                serviceText += service.getRecommendedService().getName().trim();
            }
        }
        showRequestedServices(serviceText);
    }

    /** Shows the joined service names, and checks them for a sick pet; empty text hides the row. */
    private void showRequestedServices(String serviceText) {
        if(!StringUtils.isEmpty(serviceText)) {
            // This runs before the text is shown. When the joined names contain "sick pet", in any
            // case, it swaps the send button for the call button and opens a dialog every time
            // this point is reached.
            setSickPetPopUp(serviceText);
            serviceRequestedValue.setVisibility(View.VISIBLE);
            serviceRequestedValue.setText(serviceText);
        } else {
            serviceRequestedValue.setVisibility(View.GONE);
        }
    }

    /**
     * When the data object names a vet, that vet is the only page and the "Vet n of m" row is
     * hidden. Otherwise the user's vets are fetched, sorted by VetUtil and paged with that row
     * visible. A failed fetch only shows the error message and leaves the pager empty.
     */
    private void loadVets() {
        List<UserVet> vets;
        if(getDataObject() != null && getDataObject().getVet() != null) {
            vets = new ArrayList<>();
            vets.add(getDataObject().getVet());
            vetStatusWrapper.setVisibility(View.GONE);
            setVets(vets);
        }
        else {
            User user = User.getCurrentUser(getActivity());
            vetStatusWrapper.setVisibility(View.VISIBLE);
            apiService.getUserVets(user.getUserId(), new Callback<Data<UserVet>>()
            {
                @Override
                public void success(Data<UserVet> data_, Response response) {
                    // No activity check is needed here, because setVets itself drops results that
                    // arrive after the activity has gone or is finishing.
                    List<UserVet> sortedVets = VetUtil.sortVets(data_.getList());
                    setVets(sortedVets);
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error != null) {
                        String message = error.getMessage();
                        showError(message);
                    }
                }
            });
        }
    }

    /**
     * A null or empty list hides the pager and shows the no-appointment view. Otherwise it builds
     * one page for each non-null vet and remembers the index of the vet whose practice id matches
     * the request's, so an existing request reopens on its own practice.
     */
    private void setVets(List<UserVet> vets) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if(vets == null) {
            vets = new ArrayList<>();
        }

        if(vets.size() == 0) {
            vetWrapper.setVisibility(View.GONE);
            showNoAppointmentText(true);
        }
        else {
            vetWrapper.setVisibility(View.VISIBLE);
            this.vets = vets;
            List<VetClientPagerFragment> fragments = new ArrayList();
            int currentVetIndex = 0;
            for(int i = 0; i < vets.size(); i++) {
                UserVet vet = vets.get(i);
                if(vet != null) {
                    if(getRequest().getPracticeId() == vet.getPracticeId()) {
                        currentVetIndex = i;
                    }
                    fragments.add(VetClientPagerFragment.newInstance(vet));
                }
            }

            // The adapter is created and attached on the first call; later calls swap its
            // fragments and notify it instead of attaching a new adapter.
            if(vetAdapter == null) {
                vetAdapter = new VetClientPagerAdapter(getChildFragmentManager(), fragments);
                vetPager.setAdapter(vetAdapter);
                vetAdapter.notifyDataSetChanged();
            }
            else {
                vetAdapter.setFragments(fragments);
                vetAdapter.notifyDataSetChanged();
            }

            // Ok, so we found a vet that matched the selected vet appointment request.
            if(currentVetIndex > 0 && getRequest().getPracticeId() > 0) {
                vetPager.setCurrentItem(currentVetIndex);
                updateVetStatusText(currentVetIndex+1);
            }
            else if(currentVetIndex > 0) {
                updateVetStatusText(1);
            }
            else {
                updateVetStatusText(1);
            }
            // This is called directly because the page listener is only added below, so the
            // initial page never reaches onPageSelected.
            updateSelectedVet();
            // Each setVets call with vets adds another listener. onPageScrolled keeps the label in
            // step while swiping. onPageSelected moves the request to the new practice and clears
            // both dates, since the time slots offered come from the selected vet's schedules.
            vetPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // During a swipe, position is the leftmost visible page, so the label follows
                    // the finger rather than the final page.
                    updateVetStatusText(position+1);
                }
                @Override
                public void onPageSelected(int position) {
                    updateSelectedVet();
                    resetDateSelection();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            vetWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the current page's practice id into the request, then refreshes the message, the call
     * button and the doctor row. With no vet it hides the message and shows the no-appointment
     * view.
     */
    private void updateSelectedVet() {
        if (getActivity() == null) {
            return;
        }

        UserVet vet = getSelectedVet();
        if(vet != null) {
            getRequest().setPracticeId(vet.getPracticeId());
            updateSelectedVetOnUI(vet);
            showOrHidePreferredDoctorView();
        }
        else {
            messageWrapper.setVisibility(View.GONE);
            showNoAppointmentText(true);
        }
    }

    private void updateSelectedVetOnUI(UserVet vet) {
        if(getActivity() == null) {
            return;
        }

        if(vet == null) {
            showNoAppointmentText(true);
        }

        // Show content only if the vet accepts appointments
        showNoAppointmentText(!vet.isAcceptsAppointments());

        // The call button is enabled only when phone1 is non-empty. Its listener looks up the
        // selected vet at click time instead of keeping this vet.
        if(StringUtils.isEmpty(vet.getPhone1())) {
            callButton.setEnabled(false);
            callButton.setOnClickListener(null);
        }
        else {
            callButton.setEnabled(true);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    callVet(getSelectedVet());
                }
            });
        }

        // TODO move some of this logic to UserVet
        String appointmentRequestMessage = vet.getAppointmentMessage();
        // The vet's own appointment message is shown trimmed; an empty or missing message hides
        // the whole row.
        if(!StringUtils.isEmpty(appointmentRequestMessage)) {

            messageValue.setText(appointmentRequestMessage.trim());
            messageWrapper.setVisibility(View.VISIBLE);
        } else {
            messageWrapper.setVisibility(View.GONE);
        }

        // Recommended services are fetched again for each vet change when a pet is known, so the
        // service picker lists that vet's recommendations.
        if(getPet() != null){
            loadRecommendedServices();
        }
    }

    /**
     * Clears both choices on the shared request, not just on screen, so validate then asks for a
     * new first date.
     */
    private void resetDateSelection() {
        getRequest().setFirstChoiceDate(null);
        getRequest().setSecondChoiceDate(null);
        updateDateSelectionUI();
    }

    /**
     * Repeats loadUI's date rendering; it is used after each pick or reset so the shown values
     * match the request.
     */
    private void updateDateSelectionUI() {
        if(getRequest().getFirstChoiceDate() != null) {
            firstDateValue.setVisibility(View.VISIBLE);
            String date = DATE_FORMAT.format(getRequest().getFirstChoiceDate());
            firstDateValue.setText(date);
        } else {
            firstDateValue.setVisibility(View.GONE);
        }

        if(getRequest().getSecondChoiceDate() != null) {
            secondDateValue.setVisibility(View.VISIBLE);
            String date = DATE_FORMAT.format(getRequest().getSecondChoiceDate());
            secondDateValue.setText(date);
        } else {
            secondDateValue.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the pager's current index and asks the adapter for that page's fragment. It returns
     * null when the adapter or pager is not set up yet, or when the page carries no vet. Most
     * callers treat null as "no vet selected".
     */
    private UserVet getSelectedVet() {
        if(vetAdapter != null && vetPager != null) {
            int vetIndex = vetPager.getCurrentItem();
            VetClientPagerFragment vetFragment = (VetClientPagerFragment) vetAdapter.getItem(vetIndex);
            if(vetFragment != null && vetFragment.getVet() != null) {
                return vetFragment.getVet();
            }
        }
        return null;
    }

    /**
     * Keeps only the non-null vets flagged as clients, in their original order. Null input gives
     * an empty list.
     */
    private List<UserVet> filterVets(List<UserVet> vets) {
        List<UserVet> filteredVets = new ArrayList<>();
        if(vets == null) {
            return filteredVets;
        }

        for(UserVet vet : vets) {
            if(vet == null) {
                continue;
            }

            if(vet.isClient()) {
                filteredVets.add(vet);
            }
        }

        return filteredVets;
    }

    /**
     * Produces labels such as "Vet 2 of 5". The count is 0 while there is no adapter.
     */
    private void updateVetStatusText(int vetIndex) {
        int vetCount = 0;
        if(vetAdapter != null) {
            vetCount = vetAdapter.getCount();
        }

        vetStatusText.setText("Vet "+vetIndex+" of "+vetCount);
    }

    /**
     * Seconds and milliseconds are zeroed so that two equal picks compare equal in validate's
     * exact-millisecond check.
     */
    private void showFirstDatePicker() {
        if(getRequest() == null) {
            return;
        }

        showDateTimePicker(getRequest().getFirstChoiceDate(), new com.renroria.android.utils.Callback<Date>() {
            @Override public void execute(Date date) {
                date = DateUtils.setSeconds(date, 0);
                date = DateUtils.setMilliseconds(date, 0);
                getRequest().setFirstChoiceDate(date);

                updateDateSelectionUI();
            }
        });
    }

    /**
     * This matches the first-date flow but reads and writes the second choice, and it has no
     * null-request guard.
     */
    private void showSecondDatePicker() {
        showDateTimePicker(getRequest().getSecondChoiceDate(), new com.renroria.android.utils.Callback<Date>() {
            @Override public void execute(Date date) {
                date = DateUtils.setSeconds(date, 0);
                date = DateUtils.setMilliseconds(date, 0);
                getRequest().setSecondChoiceDate(date);

                updateDateSelectionUI();
            }
        });
    }

    /**
     * Shows a dialog with a date picker and a number picker that lists the selected vet's open
     * times for the chosen day. It starts at currentDate, or at the current time when that is
     * null. On OK it merges the chosen day and time into the calendar and passes the resulting
     * Date to the callback; cancelling passes nothing.
     */
    private void showDateTimePicker(Date currentDate, final com.renroria.android.utils.Callback<Date> callback) {
        // Get current year, month and day.
        final Calendar c = Calendar.getInstance();
        if(currentDate != null) {
            c.setTime(currentDate);
        }

        final int initialYear = c.get(Calendar.YEAR);
        final int initialMonthOfYear = c.get(Calendar.MONTH);
        final int initialDayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        final Dialog d = new Dialog(getActivity());
        d.setContentView(R.layout.appointment_date_time_picker);
        d.setTitle(R.string.Choose_Date_and_Time);
        d.setCancelable(true);
        final NumberPicker timePicker = (NumberPicker)d.findViewById(R.id.timePicker1);
        final Button okButton = (Button)d.findViewById(R.id.ok_button);
        Button cancelButton = (Button)d.findViewById(R.id.cancel_button);
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The time list is filled for the starting day before the date picker exists, so a day
        // with no hours opens with OK already disabled.
        updateTimesForDate(timePicker, c, okButton);

        final DatePicker datePicker = (DatePicker)d.findViewById(R.id.datePicker1);
        // Each date change rebuilds the time list for the new weekday, because opening hours
        // differ from day to day.
        datePicker.init(initialYear, initialMonthOfYear, initialDayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                final Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                updateTimesForDate(timePicker, calendar, okButton);
            }
        });
        datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The minimum is now minus one second, so today stays selectable and earlier days do not.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                d.dismiss();
            }
        });

        // The time list is computed again for the chosen day, and the number picker's value serves
        // as an index into it. That index is valid because updateTimesForDate set the picker's
        // range from the same list. The calendar keeps the seconds from its starting value, which
        // the callers then zero.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int selectedYear = datePicker.getYear();
                int selectedMonth = datePicker.getMonth();
                int selectedDay = datePicker.getDayOfMonth();

                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(selectedYear, selectedMonth, selectedDay);

                int dayOfWeek = selectedDate.get(Calendar.DAY_OF_WEEK);
                List<LocalTime> times = getTimesForDayOfWeek(dayOfWeek);
                int index = timePicker.getValue();
                LocalTime time = times.get(index);

                int hour = time.getHourOfDay();
                int minute = time.getMinuteOfHour();

                c.set(Calendar.YEAR, selectedYear);
                c.set(Calendar.MONTH, selectedMonth);
                c.set(Calendar.DAY_OF_MONTH, selectedDay);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.HOUR_OF_DAY, hour);

                final Date date = c.getTime();

                if(callback != null) {
                    callback.execute(date);
                }

                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Sets the time picker's range and labels from the vet's times for the given weekday. The
     * labels are cleared before the range changes, so old labels never have to fit a new range.
     * For example, 12 slots give the range 0..11 with labels such as 9:00 AM. A day without times
     * shows a single "closed" entry, disables the picker and dims the OK button to half opacity.
     */
    private void updateTimesForDate(NumberPicker timePicker, Calendar calendar, Button okButton) {
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        final List<LocalTime> times = getTimesForDayOfWeek(dayOfWeek);
        final List<String> timeStrings = new ArrayList<>();
        if(ArrayUtils.isNotEmpty(times)) {
            timePicker.setMinValue(0);
            timePicker.setDisplayedValues(null);
            timePicker.setMaxValue(Math.max(times.size() - 1, 0));
            for (LocalTime time : times) {
                timeStrings.add(time.toString("h:mm a"));
            }
            if(ArrayUtils.isNotEmpty(timeStrings)) {
                timePicker.setDisplayedValues(timeStrings.toArray(new String[0]));
            }
            timePicker.setEnabled(true);
            okButton.setEnabled(true);
            okButton.setAlpha(1);
        }
        else {
            timeStrings.add(getString(R.string.closed));
            timePicker.setMaxValue(Math.max(timeStrings.size() - 1, 0));
            timePicker.setDisplayedValues(timeStrings.toArray(new String[0]));
            timePicker.setEnabled(false);
            okButton.setEnabled(false);
            okButton.setAlpha(0.5f);
        }
    }

    @Nullable
    private List<LocalTime> getTimesForDayOfWeek(int dayOfWeek) {
        // This needs a selected vet. For example, a Monday is 2 in Calendar and matches a schedule
        // whose day is 1. When the vet has no schedules at all, the shared default times apply
        // instead.
        List<VetSchedule> schedules = getSelectedVet().getSchedules();
        if(ArrayUtils.isNotEmpty(schedules)) {
            for(VetSchedule schedule : schedules) {
                // Calendar uses 1-7 for DAY_OF_WEEK please check the Java API documentation
                // VetSchedule uses 0 based index
                if(dayOfWeek == schedule.getDayOfWeek()+1) {
                    return schedule.getJodaTimes();
                }
            }
            // schedules does exists but there was not any schedule for the selected dayOfWeek
            // so return a non-null empty list
            return new ArrayList<>();
        }
        return VetSchedule.getDefaultJodaTimes();
    }

    /**
     * Passes the data object and the recommended services. The picker answers under request code
     * 23 with a replacement data object.
     */
    private void showRequestedServicePicker() {
        if(getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), SelectRequestedServiceActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("dataObject", getDataObject());
        args.putSerializable("recommended_services", getRecommendedServices());
        intent.putExtras(args);
        startActivityForResult(intent, 23);
    }

    /**
     * The comment editor receives the data object as an extra and is not started for a result, so
     * nothing here reads back the edited comment.
     */
    private void showEditComments() {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent intent = new Intent(getActivity(), EditAppointmentRequestCommentActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("dataObject", getDataObject());
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Runs the checks in order; the first one that fails shows its message and returns false. The
     * pet must be set, the first date is required, and the two dates must differ. Both hours must
     * lie between 8 and 20 inclusive, so 20:45 passes and 21:00 fails. Both choices must be in the
     * future and at least 24 hours away, at least one service must be chosen, and an "other"
     * service needs a comment.
     */
    private boolean validate() {
        if(getPet() == null || getRequest().getPetId() == 0) {
            showError(R.string.RequirePetSelection);
            return false;
        }

        if(getRequest().getFirstChoiceDate() == null) {
            showError(R.string.RequireAppointmentFirstDate);
            return false;
        }

        // TODO make sure that first choice and second choice is not same day
        if(getRequest().getSecondChoiceDate() != null &&
                getRequest().getSecondChoiceDate().getTime() == getRequest().getFirstChoiceDate().getTime()) {
            showError(R.string.RequireAppointmentDifferentDates);
            return false;
        }

        // Make sure the hours of first and second choice are between 8 and 20
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getRequest().getFirstChoiceDate());
        int firstHour = calendar.get(Calendar.HOUR_OF_DAY);
        if(firstHour < 8 || firstHour > 20) {
            showError(R.string.RequireAppointmentBusinessHours);
            return false;
        }
        if(getRequest().getSecondChoiceDate() != null) {
            calendar.setTime(getRequest().getSecondChoiceDate());
            int secondHour = calendar.get(Calendar.HOUR_OF_DAY);
            if(secondHour < 8 || secondHour > 20) {
                showError(R.string.RequireAppointmentBusinessHours);
                return false;
            }
        }

        // Make sure first and second choice are dates and time are in future
        Date now = new Date();
        if(now.after(getRequest().getFirstChoiceDate()) || (getRequest().getSecondChoiceDate() != null && now.after(getRequest().getSecondChoiceDate()))) {
            showError(R.string.RequireAppointmentFutureDates);
            return false;
        }

        // Make sure that first choice date and  and second choice date is more then 24 hours in the future
        Date currentDate = new Date();
        // The value 86400000 is 24 hours in milliseconds. Because past dates were rejected just
        // above, the absolute value only catches choices less than a day ahead; a first choice 23
        // hours away fails.
        boolean firstChoiceToClose = Math.abs(new Date().getTime() - getRequest().getFirstChoiceDate().getTime()) < 86400000L;
        if(firstChoiceToClose) {
            showError(R.string.RequireAppointmentFutureDateMoreThen24Hours);
            return false;
        }
        if(getRequest().getSecondChoiceDate() != null) {
            boolean secondChoiceToClose = Math.abs(new Date().getTime() - getRequest().getSecondChoiceDate().getTime()) < 86400000L;
            if (secondChoiceToClose) {
                showError(R.string.RequireAppointmentFutureDateMoreThen24Hours);
                return false;
            }
        }

        // Either the practice service list or the default service list is enough to pass.
        if (ArrayUtils.isEmpty(getRequest().getPracticeAppointmentServices()) && ArrayUtils.isEmpty(getRequest().getRequestedServices())) {
                showError(R.string.RequireAppointmentRequestedService);
            return false;
        }

        // This reads the comment shown on screen rather than the request's text. The dialog's OK
        // button opens the comment editor.
        if(isOtherServiceSelected() && StringUtils.isEmpty(commentsValue.getText().toString())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.Error);
            alertDialogBuilder.setMessage(R.string.other_service_info);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    showEditComments();
                }
            });
            alertDialogBuilder.show();
            return false;
        }

        return true;
    }

    /**
     * A request id of 0 or less means the request is new; any positive id means it is an existing
     * request being resubmitted.
     */
    private void saveAppointment() {
        if(getActivity() == null) {
            return;
        }
        if(getRequest() == null) {
            return;
        }
        User user = getCurrentUser();
        if(user == null) {
            return;
        }
        if(getRequest().getAppointmentRequestId() <= 0) {
            createNewAppointmentRequest();
        } else {
            updateAppointmentRequest();
        }
    }

    /**
     * The send button stays disabled from here until a failure re-enables it. On success the
     * rating-prompt event is recorded, this screen is backed out of, and the request page opens in
     * a web view with the returned id.
     */
    private void createNewAppointmentRequest() {
        if(!validate()) {
            return;
        }

        final User user = getCurrentUser();
        sendRequestButton.setEnabled(false);
        UserVet vet = getSelectedVet();
        if(vet != null) {
            // Both the practice id and the full vet object are set on the request, so
            // showSaveConfirmation can read the practice name.
            getRequest().setPracticeId(vet.getPracticeId());
            getRequest().setPractice(vet);
        }
        // Time strings are derived just before sending, so they always match the final date
        // choices.
        copyDateTimeToTimeFields();
        String saveTitle = getActivity().getResources().getString(R.string.Saving);
        showProgressDialog(saveTitle);
        apiService.createAppointmentRequest(user.getUserId(), getRequest(), new Callback<AppointmentRequest>()
        {
            @Override
            public void success(AppointmentRequest appointmentRequest, Response response) {
                Amplify.getSharedInstance().notifyEventTriggered(SignificantEvent.APPOINTMENT_REQUEST);
                RenroRiaApp.get(PetAppointmentRequestFragment.this.getContext()).setReferringEvent(SignificantEvent.APPOINTMENT_REQUEST.name());
                hideProgressDialog();
                Map<String, String> analyticsTracker = new HashMap<>();
                analyticsTracker.put("Result", "Success");
                analyticsTracker.put("PracticeId", ""+getRequest().getPracticeId());
                Analytics.trackEvent("vvAppointments", "Create", analyticsTracker);

                String url = "http://portal.example/Appointment/Requested?id="+appointmentRequest.getAppointmentRequestId();
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                    Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                    Bundle args = new Bundle();
                    args.putSerializable("url", url);
                    args.putSerializable("title", "Appointment Request");
                    webIntent.putExtras(args);
                    startActivity(webIntent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                Map<String, String> analyticsTracker = new HashMap<>();
                analyticsTracker.put("Result", error.getMessage());
                Analytics.trackEvent("vvAppointments", "Create", analyticsTracker);

                Log.e("RenroRia", "Error saving the new appointment", error);
                showError(R.string.ErrorSendingAppointmentRequest);
                sendRequestButton.setEnabled(true);
            }
        });
    }

    /**
     * An edit is sent as a new request that points to the old one through
     * originalAppointmentRequestId. The old id is captured for analytics before it is reset. After
     * a failure, the request keeps id 0 with the original id set, so a retry takes the create path
     * in saveAppointment.
     */
    private void updateAppointmentRequest() {
        if(!validate()) {
            return;
        }

        final User user = getCurrentUser();
        sendRequestButton.setEnabled(false);

        UserVet vet = getSelectedVet();
        if(vet != null) {
            getRequest().setPracticeId(vet.getPracticeId());
        }

        // ok, so we have fetched this appointment request from the server, we make changes and want to save it
        // there fore we have to create a NEW appointment request, with the field originalAppointmentRequestId set
        getRequest().setOriginalAppointmentRequestId(getRequest().getAppointmentRequestId());
        final String appointmentId = ""+getRequest().getAppointmentRequestId();

        // and we must reset the id of the appointment request that the new one is based on.
        getRequest().setAppointmentRequestId(0);

        copyDateTimeToTimeFields();

        String saveTitle = getActivity().getResources().getString(R.string.Saving);
        showProgressDialog(saveTitle);
        apiService.createAppointmentRequest(user.getUserId(), getRequest(), new Callback<AppointmentRequest>()
        {
            @Override
            public void success(AppointmentRequest appointmentRequest, Response response) {
                hideProgressDialog();
                Map<String, String> analyticsTracker = new HashMap<>();
                analyticsTracker.put("Result", "Success");
                analyticsTracker.put("AppointmentId", appointmentId);
                Analytics.trackEvent("vvAppointments", "Update", analyticsTracker);

                String url = "http://portal.example//Appointment/Requested?id="+appointmentRequest.getAppointmentRequestId();
                if(getActivity() != null && !getActivity().isFinishing()) {
                    // Instead of backing out, this clears the task and restarts the main screen,
                    // then opens the request's web page on top of it.
                    goBackToAppontments();
                    Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                    Bundle args = new Bundle();
                    args.putSerializable("url", url);
                    args.putSerializable("title", "Appointment Request");
                    webIntent.putExtras(args);
                    startActivity(webIntent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                Map<String, String> analyticsTracker = new HashMap<>();
                analyticsTracker.put("Result", error.getMessage());
                analyticsTracker.put("AppointmentId", appointmentId);
                Analytics.trackEvent("vvAppointments", "Update", analyticsTracker);

                Log.e("RenroRia", "Error updating appointment", error);
                showError(R.string.ErrorSendingAppointmentRequest);
                sendRequestButton.setEnabled(true);
            }
        });
    }

    /**
     * Derives text such as "2:30 PM" from each chosen date. A missing choice leaves its time field
     * as it was.
     */
    private void copyDateTimeToTimeFields() {
        if(getRequest() == null) {
            return;
        }
        if(getRequest().getFirstChoiceDate() != null) {
            String firstTime = TIME_FORMAT.format(getRequest().getFirstChoiceDate()).toUpperCase();
            getRequest().setFirstChoiceTime(firstTime);
        }

        if(getRequest().getSecondChoiceDate() != null) {
            String secondTime = TIME_FORMAT.format(getRequest().getSecondChoiceDate()).toUpperCase();
            getRequest().setSecondChoiceTime(secondTime);
        }
    }

    /**
     * The pet picker receives the data object as an extra and is not started for a result.
     */
    private void selectPet() {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent intent = new Intent(getActivity(), SelectPetActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("dataObject", getDataObject());
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Shows a message built from the practice name on the request, which must be set. OK cancels
     * the dialog, and cancelling, by either route, backs out and finishes the activity.
     */
    private void showSaveConfirmation() {
        String createdMessage = getContext().getResources().getString(R.string.Message_Appointment_Created, getRequest().getPractice().getName());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(createdMessage);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override public void onCancel(DialogInterface dialog) {
                getActivity().onBackPressed();
                getActivity().finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Switches between the form and the no-appointment view. The buttons change only when the form
     * is shown and no sick-pet service is chosen; in that case send becomes visible and call is
     * hidden. This keeps the call-only layout in place for a sick-pet request.
     */
    private void showNoAppointmentText(boolean show) {
        if(getActivity() == null) {
            return;
        }

        int contentVisibility = show ? View.GONE : View.VISIBLE;
        int noAppointmentsVsibility = show ? View.VISIBLE : View.GONE;
        appointmentTableView.setVisibility(contentVisibility);
        noAppointmentView.setVisibility(noAppointmentsVsibility);

        if (!show && !isSickPetServiceSelected()) {
            sendRequestButton.setVisibility(contentVisibility);
            callButton.setVisibility(noAppointmentsVsibility);
        }
    }

    private void callVet(UserVet vet) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        if(getActivity() ==null || getActivity().isFinishing() || vet == null || vet.getPhone1() == null) {
            return;
        }

        try {
            // Only digits and "+" are kept, so "(555) 123-4567" dials 5551234567. Any failure to
            // start the dialer is ignored.
            String phone = vet.getPhone1().replaceAll("[^\\d+]", "");
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The clear-task flags start MainActivity as a fresh root, so the request screens are removed
     * from the back stack. The screen extra tells MainActivity which screen to open.
     */
    private void goBackToAppontments() {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Bundle args = new Bundle();
        args.putInt("com.renroria.android.screen", 102);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * It needs a selected vet, a pet, a live activity and a current user. The call passes the
     * selected vet's getId(), not its practice id.
     */
    private void loadRecommendedServices() {
        if (getSelectedVet() == null || getPet() == null || getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }

        User user = getCurrentUser();
        if(user == null) {
            return;
        }

        apiService.getRecommendedServices(user.getUserId(), getPet().getPetId(), getSelectedVet().getId(), new Callback<Data<RecommendedService>>() {
            @Override
            public void success(Data<RecommendedService> renroRiaData, Response response) {
                List<RecommendedService> services = renroRiaData.getList();
                setRecommendedServices(new ArrayList<>(services));
            }

            @Override
            public void failure(RetrofitError error) {
                // Clearing the list on failure makes the getter hand an empty list to the service
                // picker.
                setRecommendedServices(null);
                if (error != null) {
                    String message = error.getMessage();
                    showError(message);
                }
            }
        });
    }

    /**
     * Code 13 stores the chosen doctors and refreshes their row. Code 23 replaces the whole data
     * object, including its request, and rebuilds the services text. Results other than RESULT_OK
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 13 && resultCode == Activity.RESULT_OK) {
            ArrayList<Doctor> doctors = (ArrayList<Doctor>)data.getSerializableExtra("com.renroria.android.doctors");
            getRequest().setDoctors(doctors);
            updatePreferredDoctorsUI();
        }
        else if(requestCode == 23 && resultCode == Activity.RESULT_OK) {
            dataObject = (PetAppointmentRequestDataObject)data.getSerializableExtra("dataObject");
            loadRequestedServices();
        }
    }


    /**
     * The doctor row is shown only when the selected vet has doctors; doctors already saved on the
     * request are then listed in it.
     */
    protected void showOrHidePreferredDoctorView() {
        if(getSelectedVet() != null && ArrayUtils.isNotEmpty(getSelectedVet().getDoctors())) {
            preferredDoctorWrapper.setVisibility(View.VISIBLE);
            updatePreferredDoctorsUI();
        } else {
            preferredDoctorWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the doctors' full names with ", ", so two doctors give "first, second". With none, the
     * value text is hidden.
     */
    protected void updatePreferredDoctorsUI() {
        preferredDoctorValue.setText(null);
        final List<Doctor> doctors = getRequest().getDoctors();
        if(ArrayUtils.isNotEmpty(doctors)) {
            String names = "";
            Iterator<Doctor> iterator = doctors.iterator();
            while(iterator.hasNext()) {
                names += iterator.next().getFullName();
                if(iterator.hasNext()) {
                    names += ", ";
                }
            }
            preferredDoctorValue.setText(names);
            preferredDoctorValue.setVisibility(View.VISIBLE);
        }
        else {
            preferredDoctorValue.setVisibility(View.GONE);
        }
     }

    /**
     * Looks in the practice appointment services when there are any, and otherwise in the
     * requested services. Names come from DataService's table by requested-service id and are
     * lowercased, so serviceName must be lowercase. For example, a service named "Sick Pet Exam"
     * matches "sick pet".
     */
    private boolean isServiceSelected (String serviceName) {
        if(getRequest() != null && ArrayUtils.isNotEmpty(getRequest().getPracticeAppointmentServices())) {
            for(AppointmentService service : getRequest().getPracticeAppointmentServices()) {
                Entity e = DataService.getRequestedService(service.getRequestedServiceId());
                if(e != null && (e.getName().toLowerCase().contains(serviceName))) {
                    return true;
                }
            }
        } else if (getRequest() != null && ArrayUtils.isNotEmpty(getRequest().getRequestedServices())) {
            for(AppointmentService service : getRequest().getRequestedServices()) {
                Entity e = DataService.getRequestedService(service.getRequestedServiceId());
                if(e != null && (e.getName().toLowerCase().contains(serviceName))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSickPetServiceSelected() {
        return isServiceSelected("sick pet") ;
    }


    /**
     * A sick-pet service switches the screen to calling the vet, with an explanation shown; any
     * other selection restores the send button.
     */
    private void checkSickPetServiceSelected() {
        if (isSickPetServiceSelected()) {
            serviceRequestedInfo.setText(R.string.schedule_sick_pet_info);
            showServiceCallButton();
        } else {
            hideServiceCallButton();
        }
    }

    /**
     * This is a substring test, so any service name that contains "other" counts.
     */
    private boolean isOtherServiceSelected() {
        return isServiceSelected("other");
    }

    private void showServiceCallButton() {
        serviceRequestedInfo.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.VISIBLE);
        callButton.setEnabled(true);
        sendRequestButton.setVisibility(View.GONE);
    }

    private void hideServiceCallButton() {
        serviceRequestedInfo.setVisibility(View.GONE);
        callButton.setVisibility(View.GONE);
        sendRequestButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reached through the injector's click listeners; ids other than these two do nothing.
     */
    @OnClick({R.id.backButton, R.id.nextButton})
    public void onNavigationItemClicked(View button) {
        switch (button.getId()) {
            case R.id.backButton:
                goToPreviousVet();
                break;
            case R.id.nextButton:
                goToNextVet();
                break;
        }
    }

    /**
     * Wraps around from the last page to the first without animation; for example, with 3 vets,
     * page 2 goes to page 0. It needs the adapter to be set.
     */
    private void goToNextVet() {

        int selectedVet = vetPager.getCurrentItem();

        if (selectedVet < vetAdapter.getCount() - 1) {
            vetPager.setCurrentItem(selectedVet + 1);
        } else {
            vetPager.setCurrentItem(0,false);
        }
    }

    /**
     * Wraps around from the first page to the last without animation; for example, with 3 vets,
     * page 0 goes to page 2.
     */
    private void goToPreviousVet() {
        int currentVet = vetPager.getCurrentItem();
        int vetCount = vetAdapter.getCount();
        if (currentVet >= 1) {
            vetPager.setCurrentItem(currentVet - 1);
        }else {
            vetPager.setCurrentItem(vetCount-1,false);
        }
    }

    /**
     * Checks the joined service text without regard to case. A match shows only the call button
     * and a dialog that can only be closed with its OK button, which does nothing else. Any other
     * text restores the send button.
     */
    private void setSickPetPopUp(String s) {
        if (s.toLowerCase().contains("sick pet")) {
            callButton.setVisibility(View.VISIBLE);
            sendRequestButton.setVisibility(View.GONE);

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.Important)
                    .setMessage(R.string.sick_pet_message)
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {}})
                    .show();
        } else {
            callButton.setVisibility(View.GONE);
            sendRequestButton.setVisibility(View.VISIBLE);
        }
    }
}
