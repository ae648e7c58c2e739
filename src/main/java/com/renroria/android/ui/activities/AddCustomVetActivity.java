package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.AddCustomVetFragment;

/**
 * Adds a vet that the search does not find; the fragment returns it to the caller as the result.
 */
public class AddCustomVetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, AddCustomVetFragment.newInstance());
        }
    }
}
