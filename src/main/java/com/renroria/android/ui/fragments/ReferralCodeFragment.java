/*
 * Binds two buttons. Submit sends the entered code through the base class, and Skip moves on at
 * once. Both paths, and the base's success hook, end in startNextActivity. It opens
 * CompleteUserProfileActivity and finishes the current activity, so Back does not return to this
 * step.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.ui.activities.CompleteUserProfileActivity;

/**
 * Sign-up step after the welcome screen: the new user may enter the referral code they were
 * given. Submitting a code the server accepts, or skipping, goes on to completing the profile.
 */
public class ReferralCodeFragment extends BaseReferralCodeFragment {

    public ReferralCodeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No options menu is added here, so this step shows no toolbar actions of its own.
        setHasOptionsMenu(false);
        Analytics.viewScreen("vvAuthentication", "ReferralCode");
        Analytics.trackScreen(getActivity(), "vvAuthentication", "ReferralCode");
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_referral_code;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.submitReferralCodeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReferralCode();
            }
        });
        view.findViewById(R.id.skipReferralCodeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first, because the user may still be typing a code when
                // skipping.
                closeKeyboard();
                startNextActivity();
            }
        });
    }

    @Override
    protected void onSuccess() {
        // An accepted code leads to the same next step as skipping.
        startNextActivity();
    }

    private void startNextActivity() {
        // Success may arrive after the fragment is removed, when getActivity() could be null. The
        // guard skips the navigation in that case.
        if (isRemoved()) {
            return;
        }
        // The application context is enough to start the activity.
        startActivity(new Intent(getActivity().getApplicationContext(), CompleteUserProfileActivity.class));
        getActivity().finish();
    }
}
