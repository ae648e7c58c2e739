package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.SelectPetFragment;

/**
 * Picks a pet. For an appointment request ("dataObject") the fragment goes back to it with
 * CLEAR_TOP; when started for a result it returns the pet as a one-element list.
 */
public class SelectPetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, SelectPetFragment.newInstance(
                    (PetAppointmentRequestDataObject) getIntent().getSerializableExtra("dataObject")));
        }
    }
}
