/*
 * Hosts the medical records fragment for the pet in the "pet" extra and serves as that fragment's
 * interaction listener.
 */
package com.renroria.android.ui.activities;

import android.net.Uri;
import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.fragments.MedicalRecordsFragment;

/**
 * Lists the medical records of the pet in the "pet" extra.
 */
public class MedicalRecordsActivity extends BaseActivity implements MedicalRecordsFragment.OnMedicalRecordsFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Only on a fresh start; a missing "pet" extra reaches newInstance as null.
        if (savedInstanceState == null) {
            addFragment(R.id.content, MedicalRecordsFragment.newInstance((Pet) getIntent().getSerializableExtra("pet")));
        }
    }

    /**
     * The host takes no action on the Uri the fragment reports.
     */
    @Override
    public void onMedicalRecordsFragmentInteraction(Uri uri) {
    }
}
