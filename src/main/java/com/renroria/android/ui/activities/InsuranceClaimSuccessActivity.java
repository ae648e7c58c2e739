/*
 * Hosts the submission confirmation fragment inside the shared single-container layout, added once
 * on a fresh start.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.InsuranceClaimSuccessFragment;

/**
 * Confirms that a claim was submitted.
 */
public class InsuranceClaimSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped after recreation, when the fragment manager already restores the confirmation
        // fragment into R.id.content.
        if (savedInstanceState == null) {
            addFragment(R.id.content, InsuranceClaimSuccessFragment.newInstance());
        }
    }
}
