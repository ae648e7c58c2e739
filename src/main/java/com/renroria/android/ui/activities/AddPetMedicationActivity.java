package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.AddPetMedicationFragment;

/**
 * Names a medication that is not in the pet's list, for the refill request in
 * "com.renroria.android.refillRequestData".
 */
public class AddPetMedicationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, AddPetMedicationFragment.newInstance(
                    (PetRequestRefillDataObject) getIntent().getSerializableExtra("com.renroria.android.refillRequestData")));
        }
    }
}
