package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.SelectReminderDrugFragment;

/**
 * Picks the drug of the reminder in the "data" extra; the fragment goes back to the editor.
 */
public class SelectReminderDrugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, SelectReminderDrugFragment.newInstance(
                    (PetReminderDataObject) getIntent().getSerializableExtra("data")));
        }
    }
}
