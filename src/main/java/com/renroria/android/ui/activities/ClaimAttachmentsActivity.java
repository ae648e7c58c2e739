package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.InsuranceClaimDetails;
import com.renroria.android.ui.fragments.ClaimAttachmentsFragment;

/**
 * Edits the attachments of the claim details in "com.renroria.android.claimDetails"; the fragment
 * returns the changed details as the result.
 */
public class ClaimAttachmentsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            InsuranceClaimDetails claimDetails = getIntent().getParcelableExtra("com.renroria.android.claimDetails");
            addFragment(R.id.content, claimDetails != null
                    ? ClaimAttachmentsFragment.newInstance(claimDetails)
                    : ClaimAttachmentsFragment.newInstance());
        }
    }
}
