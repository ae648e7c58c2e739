/*
 * Hosts SelectPetForClaimFragment, which is given a pet when the intent carries one.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.fragments.SelectPetForClaimFragment;

public class SelectPetForClaimActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content);
        if (savedInstanceState == null) {
            // With the pet extra, the fragment is built around that pet. Without it, the
            // no-argument factory is used. Either way the fragment is added only on first
            // creation.
            SelectPetForClaimFragment fragment = getIntent().hasExtra("com.renroria.android.pet")
                    ? SelectPetForClaimFragment.newInstance((Pet) getIntent().getSerializableExtra("com.renroria.android.pet"))
                    : SelectPetForClaimFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }
}
