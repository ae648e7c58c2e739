/*
 * Loads the lab results for the pet and practice given by a medical record summary and passes them
 * to the inherited web medical records display, along with a labwork layout and title. The summary
 * travels in the arguments under pet_medical_record_summary. No request is made while detached,
 * when the summary is missing, or when no user is signed in.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.util.Log;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.PetLabResult;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.network.retrofit.model.User;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Displays a list of a user's pets' lab results
 */
public class PetLabworkFragment extends WebMedicalRecordsFragment {

    public static PetLabworkFragment newInstance(PetMedicalRecordSummary summary) {
        PetLabworkFragment fragment = new PetLabworkFragment();
        Bundle args = new Bundle();
        args.putSerializable("pet_medical_record_summary",summary);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The empty constructor required by the fragment manager.
     */
    public PetLabworkFragment() { }

    @Override
    protected void loadData()
    {
        if(getActivity() == null) { return; }
        if(getMedicalRecordSummary() == null) { return; }
        
        final User user = getCurrentUser();
        if(user == null) { return; }

        // Both the pet id and the practice id come from the summary. On success a non-null reply
        // becomes a fresh list for setMedicalRecords, and a null reply leaves the display
        // unchanged. On failure the error is logged and its message shown.
        apiService.getPracticeLabResults(user.getUserId(), getMedicalRecordSummary().getPetId(), getMedicalRecordSummary().getPracticeId(), new Callback<Data<PetLabResult>>() {
            @Override
            public void success(Data<PetLabResult> labResultData, Response response) {
                if (labResultData != null) {
                    ArrayList labResults = new ArrayList<>(labResultData.getList());
                    setMedicalRecords(labResults);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.getMessage();
                Log.e("RenroRia", "Error getting pet lab results", error);
                showError(error.getMessage());
            }
        });
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_labwork;
    }

    @Override
    protected int getViewerTitle() {
        // The string resource for the title of the labwork viewer.
        return R.string.Labwork;
    }
}
