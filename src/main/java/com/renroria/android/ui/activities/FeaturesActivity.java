package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.FeaturesFragment;

/**
 * Pages through the app's features; the fragment hides the action bar while it shows and leaves
 * through Back.
 */
public class FeaturesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, FeaturesFragment.newInstance());
        }
    }
}
