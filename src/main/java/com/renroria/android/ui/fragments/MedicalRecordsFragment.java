/*
 * Shows one pet's medical records in a list and opens the detail, add and share screens from it.
 * newInstance stores the pet in the arguments, and onCreate reads it back. Each onResume asks
 * apiService for the current user's records for that pet. A successful reply is filtered and put
 * into one adapter that is created once and refilled on later loads. A row tap opens either a
 * summary screen or a user record screen, depending on which part the record holds. The host
 * activity must implement OnMedicalRecordsFragmentInteractionListener, or onAttach throws.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.MedicalRecord;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.EditUserPetMedicalRecordActivity;
import com.renroria.android.ui.activities.PetMedicalRecordActivity;
import com.renroria.android.ui.activities.SharePetMedicalRecordsActivity;
import com.renroria.android.ui.activities.UserPetMedicalRecordActivity;
import com.renroria.android.ui.activities.UserPetMedicalRecordDataObject;
import com.renroria.android.ui.adapters.MedicalRecordAdapter;
import com.renroria.android.utils.MedicalRecordReadState;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedicalRecordsFragment extends BaseFragment {

    private static final String PARAM_PET_ID = "pet_id";

    @InjectView(R.id.medical_record_list)
    protected ListView listView;

    /**
     * Set only from the arguments in onCreate. It stays null when the fragment has no arguments,
     * and then loadData returns without loading.
     */
    private Pet pet;

    /**
     * Holds the host activity, cast in onAttach and cleared in onDetach.
     */
    private OnMedicalRecordsFragmentInteractionListener mListener;

    @InjectView(R.id.share_button)
    protected Button shareButton;

    public static MedicalRecordsFragment newInstance(Pet pet) {
        MedicalRecordsFragment fragment = new MedicalRecordsFragment();
        Bundle args = new Bundle();

        // Uses the same key that onCreate and shareMedicalRecords use, so the pet travels through
        // the arguments and on to the share screen.
        args.putSerializable("com.renroria.android.pet", pet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pet = (Pet)getArguments().getSerializable("com.renroria.android.pet");
        }
        Analytics.viewScreen("vvMedicalRecords", "PetMedicalRecordList");
        Analytics.trackScreen(getActivity(), "vvMedicalRecords", "PetMedicalRecordList");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The options menu callbacks below only run once the fragment reports that it has a menu.
        setHasOptionsMenu(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_medical_records;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_medical_records, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean onOptionsItemSelected(MenuItem item) {
        item.setVisible(true);
        switch (item.getItemId()) {
            case R.id.action_add_medical_record:
                addNewUserMedicalRecord();
                break;
        }
        // The menu is closed after any item, whether or not this fragment handled it.
        getActivity().closeOptionsMenu();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnMedicalRecordsFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrows the cast failure with the activity's name, so a host without the listener
            // fails at attach time rather than later.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This relies on shareButton being bound by the time the activity is created.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMedicalRecords();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records added or edited in the screens opened from here show
        // up on return.
        loadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnMedicalRecordsFragmentInteractionListener {
        void onMedicalRecordsFragmentInteraction(Uri uri);
    }


    public Pet getPet() {
        return pet;
    }

    private void loadData() {
        if (getActivity() == null || getPet() == null) {
            return;
        }

        User user = getCurrentUser();
        if (user == null) {
            return;
        }

        // The request is asynchronous. A reply with null data or a null list leaves the shown list
        // unchanged.
        apiService.getPetMedicalRecords(user.getUserId(), getPet().getPetId(), new Callback<Data<MedicalRecord>>() {
            @Override
            public void success(Data<MedicalRecord> data, Response response) {
                if (data != null && data.getList() != null) {
                    setMedicalRecords(data.getList());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.getMessage();
                Log.e("RenroRia", "Error getting pet medical records", error);
                // Failures are logged and reported through showError, and the current list stays
                // as it was.
                showError(error.getMessage());
            }
        });
    }

    /**
     * Created on the first successful load. Later loads reuse it, so the row click listener, which
     * reads through this field, keeps working.
     */
    private MedicalRecordAdapter listAdapter;

    private void setMedicalRecords(List<MedicalRecord> medicalRecords) {
        // The reply can arrive after the activity has gone or is finishing, so nothing is touched
        // then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (medicalRecords == null) {
            medicalRecords = new ArrayList<>();
        }

        // Records with an empty pet medical record summary are not listed
        List<MedicalRecord> list = new ArrayList<>();
        for (MedicalRecord record : medicalRecords) {
            // A record with no summary, such as one holding only a user record, is always kept. A
            // record whose summary reports no items is dropped.
            if (record.getPetMedicalRecordSummary() == null) {
                list.add(record);
            }
            else if (record.getPetMedicalRecordSummary().hasItems()) {
                list.add(record);
            }
        }

        if (listAdapter == null) {
            listAdapter = new MedicalRecordAdapter(getActivity(), list);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MedicalRecord record = listAdapter.getItem(position);
                    viewMedicalRecord(record);
                }
            });
        }
        else {
            // Later loads replace the adapter's contents in place instead of building a new
            // adapter.
            listAdapter.clear();
            listAdapter.addAll(list);
            listAdapter.notifyDataSetChanged();
        }
    }

    private void viewMedicalRecord(MedicalRecord record) {
        if (getActivity() == null || record == null) {
            return;
        }
        MedicalRecordReadState.clear();

        // The summary wins when both parts are present. A record with neither part opens nothing,
        // although the read state has already been cleared.
        if (record.getPetMedicalRecordSummary() != null) {
            Intent intent = new Intent(getActivity(), PetMedicalRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pet_medical_record_summary", record.getPetMedicalRecordSummary());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
        else if (record.getUserMedicalRecord() != null) {
            Intent intent = new Intent(getActivity(), UserPetMedicalRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_pet_medical_record", record.getUserMedicalRecord());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    private void shareMedicalRecords() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent intent = new Intent(getActivity(), SharePetMedicalRecordsActivity.class);
        Bundle bundle = new Bundle();
        // Passes the pet on under the same key used for the arguments.
        bundle.putSerializable("com.renroria.android.pet", getPet());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void addNewUserMedicalRecord() {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), EditUserPetMedicalRecordActivity.class);
        Bundle bundle = new Bundle();
        // Starts a new record for this pet. The null first argument means no existing record, and
        // getPet must be non-null here.
        bundle.putSerializable("data", new UserPetMedicalRecordDataObject(null, getPet().getPetId()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
