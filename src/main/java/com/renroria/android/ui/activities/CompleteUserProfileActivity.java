package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.GetUserInfoFragment;

/**
 * Asks a new user for the address and phone number that the profile still lacks. The fragment
 * goes on to pet preloading, or skips.
 */
public class CompleteUserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, GetUserInfoFragment.newInstance(null, null));
        }
    }
}
