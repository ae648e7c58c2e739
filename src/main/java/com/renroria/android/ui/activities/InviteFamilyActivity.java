package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.ui.fragments.InviteFamilyFragment;

/**
 * Invites a family member, or edits the one in "com.renroria.android.userFamily". The fragment
 * finishes with RESULT_OK once the invitation is sent.
 */
public class InviteFamilyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            UserFamily userFamily = getIntent().getParcelableExtra("com.renroria.android.userFamily");
            addFragment(R.id.content, userFamily != null
                    ? InviteFamilyFragment.newInstance(userFamily)
                    : InviteFamilyFragment.newInstance());
        }
    }
}
