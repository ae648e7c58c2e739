/*
 * Shows the vaccines recorded for one pet at one practice. The medical record summary travels in
 * the arguments bundle from newInstance, is read back in onCreate, and each onResume calls
 * loadData. loadData asks the API for vaccines by current user, pet and practice, and a successful
 * reply goes to setVaccines. setVaccines builds the adapter once and refills that same adapter on
 * later loads, while a failure is logged and shown as an error message.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.network.retrofit.model.PetVaccine;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.adapters.PetVaccineAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PetVaccinesFragment extends BaseFragment {

    @InjectView(R.id.list_view) protected ListView listView;

    private PetMedicalRecordSummary medicalRecord;
    private PetVaccineAdapter listAdapter;

    public static PetVaccinesFragment newInstance(PetMedicalRecordSummary summary) {
        PetVaccinesFragment fragment = new PetVaccinesFragment();
        // Put params into bundle and pass it to fragment
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate, or the summary stays null and loadData
        // returns without loading anything.
        bundle.putSerializable("pet_medical_record_summary", summary);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            medicalRecord = (PetMedicalRecordSummary) getArguments().getSerializable("pet_medical_record_summary");
        }

        Analytics.viewScreen("vvMedicalRecords", "HospitalVaccinationRecord");
        Analytics.trackScreen(getActivity(), "vvMedicalRecords", "HospitalVaccinationRecord");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public PetMedicalRecordSummary getMedicalRecord() {
        return medicalRecord;
    }

    @Override
    protected int getFragmentLayoutId () {
        return R.layout.fragment_pet_vaccines;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches the list again.
        loadData();
    }

    private void loadData () {
        // Nothing loads until the fragment is attached and has a summary, because the pet and
        // practice ids both come from it.
        if (getActivity() == null || getMedicalRecord() == null) {
            return;
        }

        User currentUser = getCurrentUser();
        if (currentUser == null) {
            return;
        }

        apiService.getPracticeVaccines(currentUser.getUserId(), getMedicalRecord().getPetId(), getMedicalRecord().getPracticeId(), new Callback<Data<PetVaccine>>() {
            @Override
            public void success(Data<PetVaccine> petVaccines, Response response) {

                // A null body is ignored and leaves the current list as it is.
                if (petVaccines != null) {
                    setVaccines(petVaccines.getList());
                }

            }

            @Override
            public void failure(RetrofitError error) {
                error.getMessage();
                Log.e("RenroRia", "Error getting pet vaccines", error);
                showError(error.getMessage());
            }
        });
    }

    protected void setVaccines(List<PetVaccine> vaccines) {

        // The reply can arrive after the activity has gone or started finishing, and then there is
        // no context to build or update the list in.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // A null list becomes an empty one, so the adapter still gets a list and the screen shows
        // no rows.
        if (vaccines == null) {
            vaccines = new ArrayList<>();
        }

        // The adapter works on its own list, separate from the one it was handed.
        ArrayList<PetVaccine> vaccinesCopy = new ArrayList<>(vaccines);

        // The first load creates the adapter with the pet name from the summary; later loads clear
        // it, add the new items and notify, which keeps the same adapter on the list view.
        if (listAdapter == null) {
            listAdapter = new PetVaccineAdapter(getActivity(), vaccinesCopy, getMedicalRecord().getName());
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.clear();
            listAdapter.addAll(vaccinesCopy);
            listAdapter.notifyDataSetChanged();
        }

    }
}
