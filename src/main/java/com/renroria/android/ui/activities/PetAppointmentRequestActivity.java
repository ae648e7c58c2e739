package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.PetAppointmentRequestFragment;

/**
 * Requests an appointment. The "dataObject" extra carries the vet, the pet and the request; the
 * screens it opens (pet, services, comments) come back here with CLEAR_TOP and the changed object.
 */
public class PetAppointmentRequestActivity extends BaseActivity {

    public static final String PARAM_DATA = "dataObject";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_appointment_request);

        Toolbar toolbar = getToolBar();
        TextView titleView = toolbar == null ? null : (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (titleView != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            titleView.setText(R.string.Request_Appointment);
        }

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, PetAppointmentRequestFragment.newInstance(
                    (PetAppointmentRequestDataObject) getIntent().getSerializableExtra(PARAM_DATA)));
        }
    }
}
