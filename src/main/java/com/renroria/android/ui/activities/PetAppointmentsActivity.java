/*
 * Hosts the appointment list fragment for the pet in the "pet" extra, titled with the Appointment
 * string.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.fragments.PetAppointmentsFragment;

/**
 * Lists the appointments of the pet in the "pet" extra.
 */
public class PetAppointmentsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(R.string.Appointment);

        // Only on a fresh start; after recreation the fragment manager restores the list, and a
        // missing extra passes null.
        if (savedInstanceState == null) {
            addFragment(R.id.content, PetAppointmentsFragment.newInstance((Pet) getIntent().getSerializableExtra("pet")));
        }
    }
}
