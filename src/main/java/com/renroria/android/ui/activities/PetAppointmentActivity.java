/*
 * Shows an appointment request screen. onCreate reads the request from the launch intent and
 * titles the toolbar after the request's pet when one is known. It hands the request, possibly
 * null, to an appointment fragment added on first creation. The menu callbacks hide the built-in
 * title, show the up arrow and handle it as back.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.AppointmentRequest;
import com.renroria.android.ui.fragments.PetAppointmentFragment;

public class PetAppointmentActivity extends BaseActivity {

    public static final String PARAM_DATA = "dataObject";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pet_appointment_request);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = null;

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            titleView = toolbar.findViewById(R.id.toolbar_title);
            // Default title; it is replaced below by the pet's name when the request carries a
            // pet.
            titleView.setText(R.string.Appointment);
        }

        AppointmentRequest request = null;

        if (getIntent().hasExtra(PARAM_DATA)) {
            request = (AppointmentRequest) getIntent().getSerializableExtra(PARAM_DATA);

            if (request != null && request.getPet() != null) {
                titleView.setText(request.getPet().getName());
            }
        }

        if (savedInstanceState == null) {
            // The request is passed on even when null, since the extra may be absent.
            PetAppointmentFragment fragment = PetAppointmentFragment.newInstance(request);

            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up acts as back, then this screen finishes.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar's own title view carries the text, so the action bar title is hidden while the
     * up arrow is shown.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

}
