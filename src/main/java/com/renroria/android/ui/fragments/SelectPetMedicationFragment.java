/*
 * Lets the user pick a medication for a pet refill request. It shows one list with a "Recent
 * Prescriptions" section for the pet's prescriptions at the practice and a "Medications" section
 * for the practice's drugs, and the search field filters both as the user types. The refill data
 * object comes from the arguments; its PetRefillRequest supplies the pet and practice ids for
 * loading and receives the choice. Picking a row writes either a prescription id or a medicine id
 * into the request and returns the row to the calling activity. The menu opens an add-medication
 * screen. Every list update goes through getListAdapter, which builds the adapter and its click
 * handling on first use.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.PetPrescription;
import com.renroria.android.network.retrofit.model.PetRefillRequest;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.AddPetMedicationActivity;
import com.renroria.android.ui.activities.PetRequestRefillDataObject;
import com.renroria.android.ui.adapters.EntityAdapter;
import com.renroria.android.ui.adapters.SelectPetMedicationAdapter;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectPetMedicationFragment extends BaseFragment
{
    /**
     * Set by the matching ViewInjector and cleared again by its reset, so they are valid only
     * while the view exists.
     */
    @InjectView(R.id.entity_search)
    protected SearchView searchView;

    @InjectView(R.id.entity_list_view)
    protected ListView listView;

    @InjectView(R.id.headerBar)
    protected View headerBar;

    @InjectView(R.id.headerTextView)
    protected TextView headerTextView;

    /**
     * Read from the arguments in onCreate and handed on unchanged to AddPetMedicationActivity. The
     * request inside it is changed in place when the user picks a row.
     */
    private PetRequestRefillDataObject dataObject;

    /**
     * Created lazily by getListAdapter. Read it only through that method, because the field stays
     * null until the first call.
     */
    private SelectPetMedicationAdapter listAdapter;

    public static SelectPetMedicationFragment newInstance(PetRequestRefillDataObject dataObject)
    {
        SelectPetMedicationFragment fragment = new SelectPetMedicationFragment();
        Bundle args = new Bundle();
        // The same key is read in onCreate and used again in addNewMedicine.
        args.putSerializable("com.renroria.android.refillRequestData", dataObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            dataObject = (PetRequestRefillDataObject) getArguments().getSerializable("com.renroria.android.refillRequestData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true); //forces onCreateOptionsMenu to fire
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The full, unfiltered drug list that filterDrugs searches. It is null until the drug request
     * completes or a filter call replaces null with an empty list.
     */
    private List<IEntity> drugs;
    private List<IEntity> getDrugs()
    {
        return drugs;
    }

    private void setDrugs(List<IEntity> drugs)
    {
        this.drugs = drugs;
    }

    /**
     * The full, unfiltered prescription list that filterPrescriptions searches. It follows the
     * same null-until-loaded rule as drugs.
     */
    private List<IEntity> prescriptions;
    private List<IEntity> getPrescriptions()
    {
        return prescriptions;
    }

    private void setPrescriptions(List<IEntity> prescriptions)
    {
        this.prescriptions = prescriptions;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        //show the search field as an input field instead of an icon
        searchView.setIconifiedByDefault(false);
        // Loading starts here, after the injected views exist, because the callbacks add rows
        // through getListAdapter, which touches listView.
        loadData();

        //set up an event to capture input on the search field
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            //fires with each letter keypress
            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Each keystroke empties the adapter, then rebuilds prescriptions first and drugs
                // second. For example, "am" against prescriptions amoxicillin and carprofen and
                // the drug meloxicam leaves amoxicillin under the prescriptions header and
                // meloxicam under the medications header.
                getListAdapter().clear();

                //filter prescriptions based on newText
                filterPrescriptions(newText);

                //filter drugs based on newText
                filterDrugs(newText);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            //pressing the search button
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //reselect last position if one exists
        final int position = getListAdapter().getSelectedPosition();

        // Posting delays the scroll until the list view has been laid out.
        listView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The list scrolls to two rows above the selection so the selected row is not
                // pinned to the top. Position 5 puts row 3 at the top, while positions 0 and 1 are
                // used as they are.
                if (position > 1)
                {
                    listView.setSelection(position - 2);
                }
                else
                {
                    listView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_select_pet_medication, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        item.setVisible(true);

        // Only the add-medication item triggers an action; any other item just closes the menu and
        // goes to the base class.
        if (item.getItemId() == R.id.action_add_pet_medication)
        {
            addNewMedicine();
        }

        getActivity().closeOptionsMenu();

        return super.onOptionsItemSelected(item);
    }

    private EntityAdapter getListAdapter()
    {
        if (listAdapter == null)
        {
            // The adapter gets the refill request, which is null when the fragment has no data
            // object.
            listAdapter = new SelectPetMedicationAdapter(getActivity(), getRequest());

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                //short click
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                {
                    //get the selected item in the listadapter to ensure that headers and separators don't
                    //get interpretted as items
                    IEntity item = listAdapter.getItem(position);
                    // Header and separator rows give a null item. The selection is left alone for
                    // them, and selectEntity ignores null.
                    if (item != null)
                    {
                        //get the selection position and send it to the list adapter so that single selection will
                        //work with the headers/sepators that are interspersed in the list adapter
                        listAdapter.setSelectedEntityId(item.getId());
                        listAdapter.notifyDataSetChanged();
                    }

                    selectEntity(item);
                }
            });

            // The adapter is attached only after the click listener is in place.
            listView.setAdapter(listAdapter);
        }

        return (EntityAdapter) listAdapter;
    }

    /**
     * Appends a header row and then the entities to the end of the adapter, so the order of calls
     * decides the order of sections on screen.
     */
    private void addEntities(String header, List<IEntity> entities)
    {
        EntityAdapter listAdapter = getListAdapter();
        listAdapter.addSectionHeaderItem(header);
        listAdapter.addItems(entities);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The query is trimmed and lowercased, then matched as a substring of each lowercased name. An
     * empty query re-adds the whole list, and entries with no name are never matched.
     */
    protected void filterPrescriptions(String queryText)
    {
        List<IEntity> entities = new ArrayList<IEntity>();

        if (queryText != null)
        {
            queryText = queryText.trim().toLowerCase();
        }

        // Before prescriptions have loaded, an empty list is stored and no section is added. A
        // later successful load replaces it.
        if (getPrescriptions() == null)
        {
            setPrescriptions(entities);
        }
        else
        {
            if (StringUtils.isEmpty(queryText))
            {
                addPrescriptionsToList(getPrescriptions());
            }
            else //filter prescriptions based on the typed letters
            {
                for (IEntity entity : getPrescriptions())
                {
                    if (entity != null && entity.getName() != null)
                    {
                        String compareString = entity.getName().toLowerCase();
                        if (StringUtils.contains(compareString, queryText))
                        {
                            entities.add(entity);
                        }
                    }
                }
                addPrescriptionsToList(entities);
            }
        }
    }

    /**
     * Uses the same matching rules as filterPrescriptions, applied to the drug list and its
     * section.
     */
    protected void filterDrugs(String queryText)
    {
        List<IEntity> entities = new ArrayList<IEntity>();

        if (queryText != null)
        {
            queryText = queryText.trim().toLowerCase();
        }

        if (drugs == null)
        {
            setDrugs(entities);
        }
        else
        {
            if (StringUtils.isEmpty(queryText))
            {
                addDrugsToList(getDrugs());
            }
            else //filter drugs based on the typed letters
            {
                for (IEntity entity : getDrugs())
                {
                    if (entity != null && entity.getName() != null)
                    {
                        String compareString = entity.getName().toLowerCase();
                        if (StringUtils.contains(compareString, queryText))
                        {
                            entities.add(entity);
                        }
                    }
                }
                addDrugsToList(entities);
            }
        }
    }

    /**
     * Makes two chained requests. Drugs are requested only after prescriptions succeed with
     * non-null data, which keeps the prescriptions section above the drugs section. If the
     * prescriptions request fails, an error is shown and no drug section is loaded. It needs a
     * current user and a refill request to supply its ids.
     */
    private void loadData()
    {
        final User user = getCurrentUser();

        apiService.getPracticePrescriptions(user.getUserId(), getRequest().getPetId(), getRequest().getPracticeId(), retrofitManager.register(new Callback<Data<PetPrescription>>()
            {
                @Override
                public void success(Data<PetPrescription> data, Response response)
                {
                    if (data != null)
                    {
                        //get all the prescriptions from the practice
                        final List<IEntity> prescriptions = new ArrayList<IEntity>(data.getList());

                        //set the data to the local area so we can filter it later
                        setPrescriptions(prescriptions);

                        addPrescriptionsToList(prescriptions);

                        // get all the drugs for the practice
                        apiService.getPracticeDrugs(getRequest().getPracticeId(), retrofitManager.register(new Callback<Data<Entity>>()
                            {

                                @Override
                                public void success(Data<Entity> data, Response response)
                                {
                                    // When the practice returns no drugs, or the drug request
                                    // fails, the list from DataService.getDrugs fills the
                                    // medications section and the filter uses it instead.
                                    if (data != null && ArrayUtils.isNotEmpty(data.getList()))
                                    {
                                        //just to be safe, create a new list from the one
                                        //that is returned via the api call
                                        final List<IEntity> drugs = new ArrayList<IEntity>(data.getList());

                                        //set it locally so we can use it during filtering
                                        setDrugs(drugs);

                                        addDrugsToList(drugs);
                                    }
                                    else
                                    {
                                        final List<IEntity> defaultVal = new ArrayList<IEntity>(DataService.getDrugs());

                                        //set it locally so we can use it during filtering
                                        setDrugs(defaultVal);

                                        addDrugsToList(defaultVal);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error)
                                {
                                    final List<IEntity> drugs = new ArrayList<IEntity>(DataService.getDrugs());
                                    setDrugs(drugs);

                                    addDrugsToList(drugs);
                                }
                            }));
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    Log.e("RenroRia", "Error getting pet prescriptions", error);
                    showError(error.getMessage());
                }
            }));
    }

    private void addPrescriptionsToList(List<IEntity> prescriptions)
    {
        // Callbacks can arrive after the fragment has lost its activity or the activity is
        // finishing. In that case no rows are added.
        if(getActivity() != null && !getActivity().isFinishing())
        {
            // An empty prescription list adds no header at all.
            if (ArrayUtils.isNotEmpty(prescriptions))
            {
                //add the prescription drugs to the list adapter
                addEntities(getActivity().getResources().getString(R.string.Recent_Prescriptions), prescriptions);
            }
        }
    }

    private void addDrugsToList(List<IEntity> drugs)
    {
        //then add drugs to the same list adapter
        addEntities(getResources().getString(R.string.Medications), drugs);
    }

    private PetRequestRefillDataObject getDataObject()
    {
        return dataObject;
    }

    /**
     * Returns null when the fragment was created without a data object.
     */
    private PetRefillRequest getRequest()
    {
        if (getDataObject() != null)
        {
            return getDataObject().getRequest();
        }

        return null;
    }

    private void selectEntity(IEntity entity)
    {
        // Any missing piece ignores the tap, which includes header rows that return a null item.
        if (entity != null && getRequest() != null && getActivity() != null)
        {
            //if the selected entity is a PetPrescription...
            if (entity instanceof PetPrescription)
            {
                //then use its id as the prescriptionId
                getRequest().setPetPrescriptionId(entity.getId());
                getRequest().setMedicineId(null);
                getRequest().setMedicineName(entity.getName());
            }
            else//otherwise...
            {
                //then use its Id as the medicineId
                getRequest().setPetPrescriptionId(null);
                getRequest().setMedicineId(entity.getId());
                getRequest().setMedicineName(entity.getName());
            }

            //set calling activity's result with the selected entity... this will be used in onActivityResult
            Intent data = new Intent();
            // The calling activity reads the chosen entity from the result under this key.
            data.putExtra("com.renroria.android.entity", entity);
            getActivity().setResult(Activity.RESULT_OK, data);

            //finish activity which will return to the calling activity
            getActivity().finish();
        }
    }

    private void addNewMedicine()
    {
        if(getActivity() == null)
        {
            return;
        }
        Intent intent = new Intent(getActivity(), AddPetMedicationActivity.class);

        Bundle bundle = new Bundle();
        // The data object is passed under the same key this fragment's own arguments use. The
        // screen is opened with startActivity, so no result comes back here.
        bundle.putSerializable("com.renroria.android.refillRequestData", getDataObject());
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    protected int getFragmentLayoutId()
    {
        // The layout must contain the four ids the injector requires, or the injector fails when
        // it looks them up.
        return R.layout.fragment_select_entity;
    }
}
