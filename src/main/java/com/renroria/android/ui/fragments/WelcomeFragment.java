/*
 * Welcome step of the account creation screens. It inflates the welcome layout, records an
 * AccountVerified screen view through both Analytics calls when created, and opens
 * ReferralCodeActivity once the continue button is tapped.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.ui.activities.ReferralCodeActivity;

public class WelcomeFragment extends BaseAccountCreationFragment {

    public WelcomeFragment(){
        super();
    }

    public static WelcomeFragment newInstance(){
        WelcomeFragment frag = new WelcomeFragment();

        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

        // Runs on every creation, so a fragment re-created from saved state logs the view again.
        Analytics.viewScreen("vvAuthentication", "AccountVerified");
        Analytics.trackScreen(getActivity(), "vvAuthentication", "AccountVerified");
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_welcome;
    }

    @OnClick(R.id.continueButton)
    public void onContinueClick(){
        // Reached through the continueButton click binding; the new activity is started with the
        // hosting activity's application context.
        startActivity(new Intent(getActivity().getApplicationContext(), ReferralCodeActivity.class));
    }
}
