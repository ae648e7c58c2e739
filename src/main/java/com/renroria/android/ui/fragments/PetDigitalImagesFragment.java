/*
 * Fetches the digital images for the pet and practice named by a medical record summary and hands
 * them to the shared web medical records display. This fragment supplies its own layout and viewer
 * title. The factory stores the summary in the arguments under pet_medical_record_summary.
 * loadData returns early, with nothing fetched, when there is no activity, no summary or no
 * signed-in user.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.util.Log;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.PetDigitalImage;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.network.retrofit.model.User;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Displays a list of a user's pets' digital images
 */
public class PetDigitalImagesFragment extends WebMedicalRecordsFragment {

    public static PetDigitalImagesFragment newInstance(PetMedicalRecordSummary summary) {
        PetDigitalImagesFragment fragment = new PetDigitalImagesFragment();
        Bundle args = new Bundle();
        args.putSerializable("pet_medical_record_summary",summary);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The empty constructor required by the fragment manager.
     */
    public PetDigitalImagesFragment() { }

    @Override
    protected void loadData()
    {
        if(getActivity() == null) { return; }
        if(getMedicalRecordSummary() == null) { return; }

        final User user = getCurrentUser();
        if(user == null) { return; }

        // The call runs asynchronously. A non-null reply is copied into a new list and passed to
        // setMedicalRecords, while a null reply changes nothing. A failure is logged and its
        // message shown.
        apiService.getPracticeDigitalImages(user.getUserId(), getMedicalRecordSummary().getPetId(), getMedicalRecordSummary().getPracticeId(), new Callback<Data<PetDigitalImage>>() {
            @Override
            public void success(Data<PetDigitalImage> digitalImageData, Response response) {
                if (digitalImageData != null) {
                    ArrayList petDigitalImages = new ArrayList<>(digitalImageData.getList());
                    setMedicalRecords(petDigitalImages);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.getMessage();
                Log.e("RenroRia", "Error getting pet digital images", error);
                showError(error.getMessage());
            }
        });
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_digital_images;
    }

    @Override
    protected int getViewerTitle() {
        // The string resource for the viewer's title, paired with the images layout above.
        return R.string.Digital_Images;
    }
}
