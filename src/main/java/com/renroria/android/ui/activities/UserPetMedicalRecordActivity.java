/*
 * Displays one pet medical record. The record arrives as a Serializable extra and goes to a
 * UserPetMedicalRecordFragment. When a record is present, an Edit button appears in the toolbar.
 * Edit wraps the record and its pet id in a UserPetMedicalRecordDataObject and opens
 * EditUserPetMedicalRecordActivity with it. The home button closes the screen.
 */
package com.renroria.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserMedicalRecord;
import com.renroria.android.ui.fragments.UserPetMedicalRecordFragment;

public class UserPetMedicalRecordActivity extends BaseActivity {

    /**
     * Intent key for the UserMedicalRecord shown; without it the fragment is created with null and
     * the Edit button keeps its layout visibility.
     */
    public static final String PARAM_USER_PET_MEDICAL_RECORD = "user_pet_medical_record";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pet_medical_record);

        Button rightButton = null;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
            title.setText(R.string.Medical_Record);
            rightButton = (Button) toolbar.findViewById(R.id.right_button);
        }

        UserMedicalRecord medicalRecord = null;
        if (getIntent().hasExtra(PARAM_USER_PET_MEDICAL_RECORD)) {
            medicalRecord = (UserMedicalRecord) getIntent().getSerializableExtra(PARAM_USER_PET_MEDICAL_RECORD);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.Edit);

            // Effectively final copy so the click listener can capture the record.
            final UserMedicalRecord record = medicalRecord;
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editMedicalRecord(record);
                }
            });
        }

        if (savedInstanceState == null) {
            UserPetMedicalRecordFragment fragment = UserPetMedicalRecordFragment.newInstance(medicalRecord);
            // commitAllowingStateLoss lets the commit run even after state was saved, at the cost
            // that this addition can be lost if the activity is then restored.
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // finish follows onBackPressed, so the activity is closed even if the back handling
            // left it open.
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar display options are reapplied each time the options menu is created.
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hides the built-in title, since the toolbar's own TextView shows it, and shows the up arrow
     * handled in onOptionsItemSelected.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void editMedicalRecord(UserMedicalRecord record) {
        if (record == null) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), EditUserPetMedicalRecordActivity.class);
        Bundle bundle = new Bundle();
        // The key "data" is the same string as PARAM_DATA in the photo activities of this package.
        bundle.putSerializable("data",
                new UserPetMedicalRecordDataObject(record, record.getPetId()));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
