/*
 * Hosts the screen for adding photos to a pet. onCreate reads the pet from the intent and hands it
 * to a photos fragment; the activity keeps a reference to that fragment across recreation. Cancel
 * and up leave as back does. Done takes the pet back from the fragment and opens the pet edit
 * screen with it, then finishes.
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
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.fragments.PetPhotosFragment;

public class PetPhotosActivity extends BaseActivity {

    private PetPhotosFragment petPhotosFragment;
    /**
     * Extra key for the serialized pet, read from the launch intent and written for the edit
     * screen.
     */
    public static final String PARAM_PET = "pet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pet_photos);
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Cancel leaves as back does and hands nothing on.
            Button cancelButton =(Button) toolbar.findViewById(R.id.left_button);
            cancelButton.setText(R.string.Cancel);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    finish();
                }
            });

            Button doneButton = (Button)toolbar.findViewById(R.id.right_button);
            doneButton.setText(R.string.Done);
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doneAddingPhotos();
                }
            });
        }

        // A missing extra yields a null pet, which is still passed to the fragment.
        Pet pet = getIntent().hasExtra(PARAM_PET) ? (Pet) getIntent().getSerializableExtra(PARAM_PET) : null;

        // Created on first creation. After a recreate the restored fragment is looked up again.
        if (savedInstanceState == null) {
            petPhotosFragment = PetPhotosFragment.newInstance(pet);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, petPhotosFragment)
                    .commit();
        } else {
            petPhotosFragment = (PetPhotosFragment) getSupportFragmentManager().findFragmentById(R.id.content);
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

    /**
     * The up arrow is hidden because Cancel and Done in the toolbar handle leaving.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    // --------------------------------------------------------------------------------------------
    // Private Methods
    // --------------------------------------------------------------------------------------------
    private void doneAddingPhotos() {
        // Without a fragment reference there is no pet to hand on, so Done does nothing.
        if (petPhotosFragment == null) return;

        Intent intent = new Intent(getApplicationContext(), EditPetActivity.class);
        // CLEAR_TOP reuses an edit screen already in the stack and drops the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        // The pet comes from the fragment rather than the intent, so the edit screen receives the
        // pet as the fragment holds it after photos were added.
        bundle.putSerializable(PARAM_PET, petPhotosFragment.getPet());
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }
}
