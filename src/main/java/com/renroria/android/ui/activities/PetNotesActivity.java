/*
 * Shows the notes of the pet whose id arrives in the intent, inside a single content container.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.PetNotesFragment;

public class PetNotesActivity extends BaseActivity {

    // --------------------------------------------------------------------------------------------
    // Overridden Methods
    // --------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content);

        // A missing id extra becomes 0.
        int petId = getIntent().getIntExtra("com.renroria.android.petId", 0 /* default */);
        // The fragment is built on every creation but added only the first time; after a recreate
        // the restored fragment stays and this instance goes unused.
        PetNotesFragment petNotesFragment = PetNotesFragment.newInstance(petId);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, petNotesFragment).commit();
        }
    }
}
