/*
 * Shows one pet's medical record summary. onCreate reads the summary from the launch intent and
 * uses its name as the toolbar title. It passes the summary, possibly null, to a record fragment
 * added on first creation. The menu callbacks hide the built-in title, show the up arrow and
 * handle it as back.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.ui.fragments.PetMedicalRecordFragment;

public class PetMedicalRecordActivity extends BaseActivity {
    public static final String PARAM_PET_MEDICAL_RECORD_SUMMARY = "pet_medical_record_summary";
    
    /**
     * Assigned only when onCreate creates the fragment; after a recreate the restored fragment is
     * not looked up, so this field stays null.
     */
    private PetMedicalRecordFragment medicalRecordFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pet_medical_record);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = null;
        
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            titleView = toolbar.findViewById(R.id.toolbar_title);
        }

        PetMedicalRecordSummary summary = null;
        
        if (getIntent().hasExtra(PARAM_PET_MEDICAL_RECORD_SUMMARY)) {
            summary = (PetMedicalRecordSummary)getIntent().getSerializableExtra(PARAM_PET_MEDICAL_RECORD_SUMMARY);
        }
        
        // The title is left unset when there is no toolbar title view or no summary.
        if (titleView != null && summary != null) {
            titleView.setText(summary.getName());
        }
        
        // On recreate the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            medicalRecordFragment = PetMedicalRecordFragment.newInstance(summary);

            getSupportFragmentManager().beginTransaction().add(R.id.content, medicalRecordFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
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

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
