/*
 * Hosts an EditPetFragment that edits a pet, passing it the Pet and default UserVet read from the
 * intent extras named by PARAM_PET and PARAM_DEFAULT_VET. The custom toolbar supplies Save and
 * Cancel buttons that delegate to the fragment. Save calls savePet, and Cancel asks the fragment
 * whether leaving is allowed before running back navigation. The activity keeps a reference to the
 * hosted fragment: it creates the fragment on first launch and fetches it from the fragment
 * manager after recreation.
 */
package com.renroria.android.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.fragments.EditPetFragment;

public class EditPetActivity extends BaseActivity implements EditPetFragment.OnEditPetFragmentInteractionListener {

    /**
     * Both extras are optional: a missing key leaves the matching argument null when
     * EditPetFragment.newInstance is called.
     */
    public static final String PARAM_PET = "pet";
    public static final String PARAM_DEFAULT_VET = "vet";

    /**
     * Set in onCreate on both paths, and read by the toolbar listeners only at click time, so the
     * listeners reach the restored fragment after recreation.
     */
    private EditPetFragment editPetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Both buttons are looked up inside the toolbar, so the toolbar layout has to contain
            // right_button and left_button.
            Button rightButton = toolbar.findViewById(R.id.right_button);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.Save);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is null only if no fragment is hosted, so a click then does
                    // nothing.
                    if (editPetFragment != null) {
                        editPetFragment.savePet();
                    }
                }
            });

            Button leftButton = toolbar.findViewById(R.id.left_button);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.Cancel);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back navigation runs only when the fragment exists and its onBackPressed
                    // returns true; a false result keeps the screen open, so the fragment decides
                    // whether cancelling may proceed.
                    if ((editPetFragment != null && editPetFragment.onBackPressed())) {
                        onBackPressed();
                    }
                }
            });
        }

        Pet pet = null;
        // hasExtra guards the cast; without the extra, pet stays null and the fragment is created
        // with null.
        if (getIntent().hasExtra(PARAM_PET)) {
            pet = (Pet) getIntent().getSerializableExtra(PARAM_PET);
        }

        UserVet usersDefaultVet = null;
        if (getIntent().hasExtra(PARAM_DEFAULT_VET)) {
            usersDefaultVet = (UserVet) getIntent().getSerializableExtra(PARAM_DEFAULT_VET);
        }

        // On recreation the fragment manager restores the existing fragment, so it is not added
        // again and editPetFragment is looked up from the manager instead.
        if (savedInstanceState == null) {
            editPetFragment = EditPetFragment.newInstance(pet, usersDefaultVet);
            getSupportFragmentManager().beginTransaction().add(R.id.content, editPetFragment).commit();
        } else {
            editPetFragment = (EditPetFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // The home item still goes back, even though restoreActionBar hides the up indicator.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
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
     * Called from onCreateOptionsMenu each time the menu is built, and hides the action bar title
     * and up indicator.
     */
    public void restoreActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Needed to satisfy the fragment's listener interface; URIs reported by the fragment are
     * ignored here.
     */
    @Override
    public void onEditPetFragmentInteraction(Uri uri) {
        // no-op
    }
}
