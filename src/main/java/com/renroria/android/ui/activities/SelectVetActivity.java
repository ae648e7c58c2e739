/*
 * Hosts SelectVetFragment, given a vet when the intent carries one.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.fragments.SelectVetFragment;

public class SelectVetActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // Checks for a null intent before checking for the extra. The fragment is added on every
        // onCreate, with no saved-state check.
        addFragment(R.id.content,
                (getIntent() != null) && getIntent().hasExtra("com.renroria.android.vet")
                        ? SelectVetFragment.newInstance((UserVet) getIntent().getSerializableExtra("com.renroria.android.vet"))
                        : SelectVetFragment.newInstance());
    }
}
