package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.ui.fragments.EditClaimOwnerInfoFragment;

/**
 * Edits the owner details of the claim in "com.renroria.android.claim"; the fragment returns them as
 * the result.
 */
public class EditClaimOwnerInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, EditClaimOwnerInfoFragment.newInstance(
                    (InsuranceClaim) getIntent().getParcelableExtra("com.renroria.android.claim")));
        }
    }
}
