package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.fragments.RequestRecordsFragment;

import java.util.ArrayList;

/**
 * Requests the pet's records from a vet. The vet ("com.renroria.android.vet") and pets
 * ("com.renroria.android.pets") are optional; without a vet the fragment loads both itself.
 */
public class RequestRecordsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(R.string.request_my_records);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            @SuppressWarnings("unchecked")
            ArrayList<Pet> pets = (ArrayList<Pet>) getIntent().getSerializableExtra("com.renroria.android.pets");
            addFragment(R.id.content, RequestRecordsFragment.newInstance(
                    (UserVet) getIntent().getSerializableExtra("com.renroria.android.vet"), pets));
        }
    }
}
