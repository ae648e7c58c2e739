/*
 * Hosts the digital images fragment for the summary in "pet_medical_record_summary" within the
 * shared content layout; the Labwork, Medical Notes and Prescriptions hosts follow the same
 * pattern with their own title and fragment.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.ui.fragments.PetDigitalImagesFragment;

/**
 * Shows one section of the medical record summary passed in "pet_medical_record_summary".
 */
public class PetDigitalImagesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(R.string.Digital_Images);

        // Only on a fresh start, so recreation keeps the restored fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, PetDigitalImagesFragment.newInstance(
                    (PetMedicalRecordSummary) getIntent().getSerializableExtra("pet_medical_record_summary")));
        }
    }
}
