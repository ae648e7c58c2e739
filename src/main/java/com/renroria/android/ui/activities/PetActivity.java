/*
 * Shows one pet's details under a toolbar. onCreate reads the pet from the launch intent and wires
 * a Home button that returns to the main screen. It shows an Edit button only when the signed-in
 * user owns the pet, and that button opens the edit screen with the same pet under the same extra
 * key. The pet also goes to a detail fragment that is added on first creation only. The menu
 * callbacks hide the action bar title and treat the up item as back.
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
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.fragments.PetFragment;

public class PetActivity extends BaseActivity {
    /**
     * Extra key for the serialized pet, used when reading the launch intent, when filling the
     * fragment's arguments and when starting the edit screen.
     */
    public static final String PARAM_PET = "pet";

    private Toolbar mToolbar;
    protected Button homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pet);
        mToolbar = findViewById(R.id.toolbar);

        // Stays null when the layout has no toolbar, so the Edit logic below is skipped.
        Button editButton = null;

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);

            homeButton = mToolbar.findViewById(R.id.left_button);
            if (homeButton != null) {
                homeButton.setText(R.string.Home);
                homeButton.setVisibility(View.VISIBLE);
                homeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHome();
                    }
                });
            }

            editButton = mToolbar.findViewById(R.id.right_button);
        }

        Pet pet = null;

        if (getIntent().hasExtra(PARAM_PET)) {
            pet = (Pet) getIntent().getSerializableExtra(PARAM_PET);
        }

        //-- Determine if the EDIT button should be displayed
        final User me = User.getCurrentUser(getApplicationContext());
        // Edit appears only if the pet, the button, the pet's owner and the signed-in user are all
        // present and the owner's id equals the user's; in every other case the button keeps its
        // layout visibility.
        if (pet != null && editButton != null) {
            if (pet.getOwner() != null && me != null) {
                if (me.getUserId() == pet.getOwner().getUserId()) {
                    final Pet finalPet = pet;

                    editButton.setVisibility(View.VISIBLE);
                    editButton.setText(R.string.Edit);
                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editPet(finalPet);
                        }
                    });
                }
            }
        }

        // After a recreate the fragment manager has already restored the earlier fragment, so
        // adding one only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            PetFragment fragment = new PetFragment();

            //-- Add the pet to the arguments if specified
            if (pet != null) {
                Bundle args = new Bundle();
                args.putSerializable(PARAM_PET, pet);
                fragment.setArguments(args);
            }

            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up item acts as back and then finishes this screen.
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
     * Hides the action bar's built-in title text.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
    }

    // --------------------------------------------------------------------------------------------
    // Private Methods
    // --------------------------------------------------------------------------------------------
    private void goHome() {
        // CLEAR_TOP brings an existing main screen forward and drops the screens above it; finish
        // also closes this one.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    private void editPet(Pet pet) {
        // A null pet opens nothing.
        if (pet == null) return;

        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_PET, pet);

        Intent intent = new Intent(getApplicationContext(), EditPetActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
    }
}
