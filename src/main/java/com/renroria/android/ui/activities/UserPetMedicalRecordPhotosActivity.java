/*
 * Hosts the photo editing step for a medical record. The data object from the intent is given to a
 * UserPetMedicalRecordPhotosFragment. Cancel leaves without sending anything, and Done sends the
 * fragment's current data object to EditUserPetMedicalRecordActivity. The fragment field links the
 * Done button to the edited data, so it is set both on a fresh start and after recreation. The
 * photo viewer returns to this screen with an updated object under the same "data" key.
 */
package com.renroria.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.UserPetMedicalRecordPhotosFragment;

public class UserPetMedicalRecordPhotosActivity extends BaseActivity {

    /**
     * The same key string as the viewer's PARAM_DATA and the "data" extra read by the edit
     * activity.
     */
    public static final String PARAM_DATA = "data";
    private UserPetMedicalRecordPhotosFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_photos);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            Button leftButton = (Button) toolbar.findViewById(R.id.left_button);
            leftButton.setText(R.string.Cancel);
            leftButton.setVisibility(View.VISIBLE);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the screen without sending any data to the edit activity.
                    onBackPressed();
                    finish();
                }
            });

            Button rightButton = (Button) toolbar.findViewById(R.id.right_button);
            rightButton.setText(R.string.Done);
            rightButton.setVisibility(View.VISIBLE);

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doneAddingPhotos();
                }
            });
        }

        // Unwrap given medical record object
        UserPetMedicalRecordDataObject dataObject = null;
        if (getIntent().hasExtra(PARAM_DATA)) {
            dataObject = (UserPetMedicalRecordDataObject) getIntent().getSerializableExtra(PARAM_DATA);
        }

        // The fragment field is assigned here, or taken back from the fragment manager after
        // recreation.
        if (savedInstanceState == null) {
            fragment = UserPetMedicalRecordPhotosFragment.newInstance(dataObject);
            // Add the photo editing fragment
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        } else {
            // The cast expects R.id.content to hold the photos fragment; if nothing is there the
            // field is null and Done does nothing.
            fragment = (UserPetMedicalRecordPhotosFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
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
        // The up arrow is hidden; the left Cancel button is the visible way back.
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    private void doneAddingPhotos() {
        // Guards a Done press made while no fragment is set.
        if (fragment == null) {
            return;
        }

        // Go back to the edit activity and refresh views with this info
        Intent intent = new Intent(getApplicationContext(), EditUserPetMedicalRecordActivity.class);
        // CLEAR_TOP returns to an edit activity already in the task, closing the screens opened
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        // Sends the fragment's data object, not the one read from the intent, so changes held by
        // the fragment are what reaches the edit screen.
        bundle.putSerializable("data", fragment.getDataObject());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
