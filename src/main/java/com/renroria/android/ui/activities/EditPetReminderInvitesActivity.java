package com.renroria.android.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.EditPetReminderInvitesFragment;

/**
 * Chooses the family members invited to the reminder in the "data" extra.
 */
public class EditPetReminderInvitesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, EditPetReminderInvitesFragment.newInstance(
                    (PetReminderDataObject) getIntent().getSerializableExtra("data")));
        }
    }

    /**
     * Back, and the toolbar's up arrow, take the chosen invites back to the reminder editor.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof EditPetReminderInvitesFragment) {
            ((EditPetReminderInvitesFragment) fragment).goBackToEditReminders();
        } else {
            super.onBackPressed();
        }
    }
}
