package com.renroria.android.ui.activities;

import androidx.fragment.app.Fragment;

import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.fragments.SharePetMedicalRecordsFragment;
import com.renroria.android.ui.fragments.SharePetMedicalRecordsFragment2;

/**
 * Shares medical records. With a pet ("com.renroria.android.pet", from the pet page or its
 * records list), that pet's records are shared by email (SharePetMedicalRecordsFragment, which
 * reads the pet's id as "com.renroria.android.petId"); otherwise SharePetMedicalRecordsFragment2
 * picks the option (preselected by "com.renroria.android.shareOptionName"), the pets and the
 * recipient. SimpleFragmentActivity hands the extras on as the fragment's arguments.
 */
public class SharePetMedicalRecordsActivity extends SimpleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        Pet pet = (Pet) getIntent().getSerializableExtra("com.renroria.android.pet");
        if (pet != null) {
            getIntent().putExtra("com.renroria.android.petId", pet.getPetId());
            return SharePetMedicalRecordsFragment.newInstance(pet.getPetId());
        }
        return SharePetMedicalRecordsFragment2.newInstance(null);
    }
}
