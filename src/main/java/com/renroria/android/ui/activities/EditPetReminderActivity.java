package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.EditPetReminderFragment;

/**
 * Adds or edits the reminder in the "data" extra. The screens it opens (type, drug, frequency,
 * comments, invites) come back here with CLEAR_TOP and the changed data object.
 */
public class EditPetReminderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, EditPetReminderFragment.newInstance(
                    (PetReminderDataObject) getIntent().getSerializableExtra("data")));
        }
    }
}
