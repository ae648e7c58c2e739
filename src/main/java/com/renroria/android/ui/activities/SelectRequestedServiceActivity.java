/*
 * Builds a SelectRequestedServiceFragment from the intent's data object and recommended services,
 * then sends the toolbar's Done action to that fragment's doneSelecting. The fragment must stay in
 * the content container, because the Done handler looks it up there by id and casts it.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.RecommendedService;
import com.renroria.android.ui.fragments.SelectRequestedServiceFragment;

import java.util.ArrayList;

/**
 * Picks the services for the appointment request in "dataObject", offering the recommended ones in
 * "recommended_services"; Done has the fragment return the data object as the result.
 */
public class SelectRequestedServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(R.string.Vet_Services);

        if (savedInstanceState == null) {
            // The extra comes back as a plain Serializable, so this cast to a list of
            // RecommendedService is unchecked; an absent extra gives null.
            @SuppressWarnings("unchecked")
            ArrayList<RecommendedService> services = (ArrayList<RecommendedService>) getIntent().getSerializableExtra("recommended_services");
            addFragment(R.id.content, SelectRequestedServiceFragment.newInstance(
                    (PetAppointmentRequestDataObject) getIntent().getSerializableExtra("dataObject"), services));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the superclass's handling.
        if (item.getItemId() == R.id.action_done) {
            ((SelectRequestedServiceFragment) getSupportFragmentManager().findFragmentById(R.id.content)).doneSelecting();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
