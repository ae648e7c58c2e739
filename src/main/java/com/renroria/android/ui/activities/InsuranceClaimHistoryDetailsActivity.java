/*
 * Puts InsuranceClaimHistoryDetailsFragment into the shared content layout, passing it the claim
 * from the intent when the extra is present.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.ui.fragments.InsuranceClaimHistoryDetailsFragment;

/**
 * Shows one past claim, passed in "com.renroria.android.claim".
 */
public class InsuranceClaimHistoryDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            InsuranceClaim claim = getIntent().getParcelableExtra("com.renroria.android.claim");
            // A missing or null claim extra picks the no-argument factory, so the fragment is
            // never handed a null claim.
            addFragment(R.id.content, claim != null
                    ? InsuranceClaimHistoryDetailsFragment.newInstance(claim)
                    : InsuranceClaimHistoryDetailsFragment.newInstance());
        }
    }
}
