/*
 * Retrieves a pet's medical notes from one practice, using the ids in a medical record summary,
 * and shows them through the inherited web medical records display. This fragment supplies only
 * the fetch, its layout and its viewer title. The summary is kept in the arguments under
 * pet_medical_record_summary. loadData does nothing without an activity, a summary or a signed-in
 * user.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.util.Log;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.network.retrofit.model.PetNote;
import com.renroria.android.network.retrofit.model.User;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Displays a list of a user's pets' medical notes
 */
public class PetMedicalNotesFragment extends WebMedicalRecordsFragment {

    public static PetMedicalNotesFragment newInstance(PetMedicalRecordSummary summary) {
        PetMedicalNotesFragment fragment = new PetMedicalNotesFragment();
        Bundle args = new Bundle();
        args.putSerializable("pet_medical_record_summary",summary);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The empty constructor required by the fragment manager.
     */
    public PetMedicalNotesFragment() { }

    @Override
    protected void loadData()
    {
        if(getActivity() == null) { return; }
        if(getMedicalRecordSummary() == null) { return; }

        final User user = getCurrentUser();
        if(user == null) { return; }

        // The notes arrive asynchronously. A non-null reply is copied into a new list before
        // setMedicalRecords receives it, and a null reply is ignored. A failure is logged and its
        // message shown to the user.
        apiService.getPracticeMedicalNotes(user.getUserId(), getMedicalRecordSummary().getPetId(), getMedicalRecordSummary().getPracticeId(), new Callback<Data<PetNote>>() {
            @Override
            public void success(Data<PetNote> mediaclNotesData, Response response) {
                if (mediaclNotesData != null) {
                    ArrayList petMedicalNotes = new ArrayList<>(mediaclNotesData.getList());
                    setMedicalRecords(petMedicalNotes);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.getMessage();
                Log.e("RenroRia", "Error getting pet medical notes", error);
                showError(error.getMessage());
            }
        });
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_medical_notes;
    }

    @Override
    protected int getViewerTitle() {
        // The string resource for the title of the medical notes viewer.
        return R.string.Medical_Notes;
    }
}
