package com.renroria.android.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renroria.android.ui.fragments.SplashFragment;

/**
 * The launcher: hosts SplashFragment, which then goes on to loading, the intro wizard or login.
 */
public class SplashActivity extends SimpleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash fills the screen, without the container's toolbar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
