/*
 * Lists the prescriptions of one pet at one practice, taken from a medical record summary passed
 * in as an argument. Each onResume calls loadData, which asks the API for prescriptions by user,
 * pet and practice ids and hands the result to setPrescriptions. That method builds the adapter on
 * first use and replaces its contents on later loads, so the list shows the latest response.
 * Creating the fragment also records a screen view with Analytics.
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
import com.renroria.android.network.retrofit.model.PetPrescription;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.adapters.PetPrescriptionAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PetPrescriptionsFragment extends BaseFragment {

    @InjectView(R.id.list_view)protected ListView listView;
    /**
     * Null until the first response arrives; created once and refilled after that.
     */
    private PetPrescriptionAdapter listAdapter;
    private PetMedicalRecordSummary medicalRecord;

    public static PetPrescriptionsFragment newInstance(PetMedicalRecordSummary summary) {
        PetPrescriptionsFragment frag = new PetPrescriptionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("pet_medical_record_summary", summary);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            medicalRecord = (PetMedicalRecordSummary) getArguments().getSerializable("pet_medical_record_summary");
        }

        // Both calls run on every onCreate, including when the fragment is recreated.
        Analytics.viewScreen("vvMedicalRecords", "ViewHospitalPrescriptionRecord");
        Analytics.trackScreen(getActivity(), "vvMedicalRecords", "ViewHospitalPrescriptionRecord");
    }

    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_prescriptions;
    }

    public PetMedicalRecordSummary getMedicalRecord() {
        return medicalRecord;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        // Without the summary there are no pet or practice ids to query, so nothing is requested.
        if (getActivity() == null || getMedicalRecord() == null) {
            return;
        }

        User user = getCurrentUser();

        if (user == null) {
            return;
        }

        apiService.getPracticePrescriptions(user.getUserId(), getMedicalRecord().getPetId(),
                getMedicalRecord().getPracticeId(),
                new Callback<Data<PetPrescription>>() {
                    @Override
                    public void success(Data<PetPrescription> listData, Response response) {
                        // A null body leaves the list as it was.
                        if (listData != null) {
                            setPrescriptions(listData.getList());
                        }
                    }
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.getMessage();
                        Log.e("RenroRia", "Error getting pet prescriptions", retrofitError);
                        // On failure the list keeps its earlier contents; only the error message
                        // is shown.
                        showError(retrofitError.getMessage());
                    }
                });
    }

    protected void setPrescriptions(List<PetPrescription> prescriptions) {
        // The response can arrive after the activity is gone or finishing, so UI updates are
        // skipped then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A null list counts as empty, so on a later load the adapter is cleared instead of
        // keeping stale rows.
        if (prescriptions == null) {
            prescriptions = new ArrayList<>();
        }
        // Copied so that later clear and addAll calls on the adapter leave the caller's list
        // untouched.
        ArrayList<PetPrescription> newPrescriptions = new ArrayList<PetPrescription>(prescriptions);

        if (listAdapter == null) {
            // The practice name is given to the adapter only when it is created; later loads keep
            // that first name.
            String practiceName = null;
            if (getMedicalRecord() != null) {
                practiceName = getMedicalRecord().getName();
            }
            listAdapter = new PetPrescriptionAdapter(getActivity(), newPrescriptions,
                    practiceName);

            listView.setAdapter(listAdapter);
        } else {
            listAdapter.clear();
            listAdapter.addAll(newPrescriptions);
            listAdapter.notifyDataSetChanged();
        }
    }
}
