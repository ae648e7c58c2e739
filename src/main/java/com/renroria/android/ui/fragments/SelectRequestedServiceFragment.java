/*
 * Lets the user pick services for an appointment request from two sections of one list: services
 * due for the pet, passed in as arguments, and the practice's own services, fetched from the API.
 * Those practice services fall back to a local list when the response is empty or fails. The
 * lazily built adapter holds the rows and the selection state. Row clicks toggle selection through
 * the adapter. doneSelecting turns the selection into AppointmentService entries on the request
 * held by the shared data object, returns that object as the activity result and finishes the
 * activity.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.AppointmentRequest;
import com.renroria.android.network.retrofit.model.AppointmentService;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PracticeRequestedService;
import com.renroria.android.network.retrofit.model.RecommendedService;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.ui.adapters.SelectRequestedServiceAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that allows the user to select one or more requested services from the list of services the vet provides
 * as well as the different services that are due for the pet.
 *
 */
public class SelectRequestedServiceFragment extends BaseFragment {

    /**
     * Bundle keys for the arguments; the data-object key is also the extra name the result intent
     * uses in doneSelecting.
     */
    private static final String ARG_PARAM_DATA_OBJECT = "dataObject";
    private static final String ARG_PARAM_SERVICES = "recommended_services";

    private PetAppointmentRequestDataObject dataObject;
    private List<RecommendedService> recommendedServices;
    private SelectRequestedServiceAdapter listAdapter;
    private List<IEntity> allEntities;

    @InjectView(R.id.entity_search)
    protected SearchView searchView;
    @InjectView(R.id.entity_list_view)
    protected ListView listView;

    /**
     * Class constructor
     */
    public SelectRequestedServiceFragment() {
        // empty constructor
    }

    public static SelectRequestedServiceFragment newInstance(PetAppointmentRequestDataObject dataObject, ArrayList<RecommendedService> recommendedServices) {
        SelectRequestedServiceFragment fragment = new SelectRequestedServiceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_DATA_OBJECT, dataObject);
        args.putSerializable(ARG_PARAM_SERVICES, recommendedServices);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both values are Serializable bundle entries, so they survive the fragment being
            // recreated with the same arguments.
            dataObject = (PetAppointmentRequestDataObject) getArguments().getSerializable(ARG_PARAM_DATA_OBJECT);
            recommendedServices = (List<RecommendedService>) getArguments().getSerializable(ARG_PARAM_SERVICES);
        }

        Analytics.viewScreen("vvAppointments", "AppointmentRequestServices");
        Analytics.trackScreen(getActivity(), "vvAppointments", "AppointmentRequestServices");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The shared entity layout has a search box, but this list is not filtered, so the box is
        // hidden.
        searchView.setVisibility(View.GONE);
        // Runs here rather than in onCreate because loadData builds the adapter, which needs the
        // injected listView.
        loadData();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_select_entity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Calling getListAdapter here creates the adapter if loadData has not yet done so.
        final int position = getListAdapter().getFirstSelectedPosition();

        // The post defers scrolling until the list has laid out its rows; setSelection before
        // layout can be lost.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Keeps up to two rows visible above the first selected one, e.g. position 5
                // scrolls to row 3, while positions 0 and 1 scroll to themselves.
                if (position > 1) {
                    listView.setSelection(position - 2);
                } else {
                    listView.setSelection(position);
                }
            }
        });
    }

    private List<RecommendedService> getRecommendedServices() {
        return recommendedServices;
    }

    private void setRecommendedServices(List<RecommendedService> recommendedServices) {
        this.recommendedServices = recommendedServices;
    }

    /**
     * The due-services section is added synchronously before the request starts, so it always sits
     * above the vet-services section that the callback appends later. It depends on the data
     * object carrying a vet with a practice id.
     */
    private void loadData() {
        if (getRecommendedServices() != null && getRecommendedServices().size() > 0) {
            addEntities(getActivity().getResources().getString(R.string.Service_Due), new ArrayList<IEntity>(getRecommendedServices()));
        }

        apiService.getPracticeServiceTypes(getDataObject().getVet().getPracticeId(), new Callback<Data<PracticeRequestedService>>() {
            @Override
            public void success(Data<PracticeRequestedService> serviceTypes, Response response) {
                // A null activity means the fragment was detached before the response arrived;
                // resources are unavailable then, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                String category = getActivity().getResources().getString(R.string.Vet_Services);
                List<IEntity> data = new ArrayList<>();
                if (serviceTypes != null && serviceTypes.getList() != null && !serviceTypes.getList().isEmpty()) {
                    for (PracticeRequestedService type : serviceTypes.getList()) {
                        data.add(type);
                    }
                } else {
                    // An empty or missing practice list falls back to the local requested-services
                    // list, so the section is never left without rows on success.
                    data = new ArrayList<IEntity>(DataService.getRequestedServices());
                }

                addEntities(category, data);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }
                String category = getActivity().getResources().getString(R.string.Vet_Services);
                // Failure uses the same local fallback as an empty success, so the user can still
                // choose services offline.
                List<IEntity> data = new ArrayList<IEntity>(DataService.getRequestedServices());

                addEntities(category, data);
            }
        });

    }

    /**
     * Appends a section header and then its rows to the end of the adapter, then refreshes the
     * list; calls therefore stack sections in call order.
     */
    private void addEntities(String category, List<IEntity> entities) {
        SelectRequestedServiceAdapter adapter = getListAdapter();
        adapter.addSectionHeaderItem(category);
        adapter.addItems(entities);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the adapter once, wiring the click listener and attaching it to listView on the same
     * pass. It must not run before view injection, since it touches listView.
     */
    private SelectRequestedServiceAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new SelectRequestedServiceAdapter(getActivity(), getDataObject());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Rows whose item is null are ignored, so only real entities toggle selection.
                    if (listAdapter.getItem(position) != null) {
                        listAdapter.selectedIndex(position);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            });
            listView.setAdapter(listAdapter);
        }

        return listAdapter;
    }

    private PetAppointmentRequestDataObject getDataObject() {
        return dataObject;
    }

    private Pet getPet() {
        if (getDataObject() != null) {
            return getDataObject().getPet();
        } else {
            return null;
        }
    }

    private AppointmentRequest getRequest() {
        if (getDataObject() != null) {
            return getDataObject().getRequest();
        } else {
            return null;
        }
    }

    /**
     * Rebuilds the request's service list from the adapter's current selection. Selected requested
     * services become new AppointmentService entries carrying only their id. Selected recommended
     * services reuse the AppointmentService the request already holds for that recommended id, or
     * get a new one.
     */
    private void createSelectedServices() {
        if (getDataObject() == null || getActivity() == null) {
            return;
        }

        boolean vetService = false;

        List<AppointmentService> services = new ArrayList<>();
        SelectRequestedServiceAdapter adapter = getListAdapter();

        for (IEntity selectedReqService : adapter.getSelectedRequestedServices()) {
            AppointmentService service = new AppointmentService();
            service.setRequestedServiceId(selectedReqService.getId());
            services.add(service);

            // Any practice-defined service among the selection switches the whole list to the
            // practice field. For example, one practice service plus one due service both go to
            // setPracticeAppointmentServices.
            if (selectedReqService instanceof PracticeRequestedService) {
                vetService = true;
            }
        }
        // The double cast turns the adapter's list into List<RecommendedService> unchecked; each
        // element must really be a RecommendedService or the loop throws ClassCastException.
        for (RecommendedService selectedRecService : (List<RecommendedService>) (List) adapter.getSelectedRecommendedServices()) {
            AppointmentService service = getDataObject().getRequest().getRecommendedService(selectedRecService.getRecommendedServiceId());
            if (service == null) {
                service = new AppointmentService();
                service.setRecommendedService(selectedRecService);
                service.setRecommendedServiceId(selectedRecService.getRecommendedServiceId());
            }
            services.add(service);
        }

        // Only one of the two request fields is written per call; the other keeps whatever it held
        // before.
        if (vetService) {
            getDataObject().getRequest().setPracticeAppointmentServices(services);
        } else {
            getDataObject().getRequest().setRequestedServices(services);
        }
    }

    /**
     * Entry point that commits the selection. It writes the services into the data object first,
     * so the returned extra already carries them, then returns RESULT_OK and closes the activity.
     */
    public void doneSelecting() {
        if (getDataObject() == null || getActivity() == null) {
            return;
        }

        createSelectedServices();

        Intent result = new Intent();
        result.putExtra(ARG_PARAM_DATA_OBJECT, getDataObject());
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

}
