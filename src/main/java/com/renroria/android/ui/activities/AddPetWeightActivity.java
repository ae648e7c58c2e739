package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetVital;
import com.renroria.android.ui.fragments.AddPetWeightFragment;

/**
 * Adds a weight for the pet in "com.renroria.android.pet", or edits the one in
 * "com.renroria.android.petVital" when that extra is given.
 */
public class AddPetWeightActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            Pet pet = (Pet) getIntent().getSerializableExtra("com.renroria.android.pet");
            PetVital petVital = getIntent().getParcelableExtra("com.renroria.android.petVital");
            addFragment(R.id.content, AddPetWeightFragment.newInstance(petVital, pet));
        }
    }
}
