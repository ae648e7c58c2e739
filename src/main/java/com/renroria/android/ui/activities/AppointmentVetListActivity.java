package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.AppointmentVetListFragment;

/**
 * Lets a user with several vets pick the one to book an appointment with.
 */
public class AppointmentVetListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(R.string.Book_Appointment);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, AppointmentVetListFragment.newInstance());
        }
    }
}
