package com.renroria.android.ui.fragments;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.renroria.android.ui.activities.BaseActivity;

/**
 * Base for the screens of the sign-up flow (account activation, welcome). They move on only
 * through their own buttons, so they show no options menu and no up arrow.
 */
public abstract class BaseAccountCreationFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BaseActivity) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }
}
