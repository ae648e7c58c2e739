package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.SelectPetMedicationFragment;

/**
 * Picks the medication for the refill request in "com.renroria.android.refillRequestData"; the choice
 * goes back as the result.
 */
public class SelectPetMedicationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(R.string.Medications);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, SelectPetMedicationFragment.newInstance(
                    (PetRequestRefillDataObject) getIntent().getSerializableExtra("com.renroria.android.refillRequestData")));
        }
    }
}
