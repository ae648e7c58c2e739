package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.EditUserPetMedicalRecordFragment;

/**
 * Adds or edits the user's own medical record in the "data" extra. The photo and comment screens
 * come back here with CLEAR_TOP and the changed data object.
 */
public class EditUserPetMedicalRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, EditUserPetMedicalRecordFragment.newInstance(
                    (UserPetMedicalRecordDataObject) getIntent().getSerializableExtra("data")));
        }
    }
}
