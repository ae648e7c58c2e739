/*
 * Binds the submit button to the base class's code submission and handles the success hook. On
 * success it shows a confirmation toast, sets RESULT_OK on the host activity, and finishes that
 * activity.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;

/**
 * Lets a signed-in user enter a promo code from the profile screen. Once the server accepts it the
 * user is told so and returned to the profile.
 */
public class ProfilePromoCodeFragment extends BaseReferralCodeFragment {

    public ProfilePromoCodeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.viewScreen("vvProfile", "PromoCode");
        Analytics.trackScreen(getActivity(), "vvProfile", "PromoCode");
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_profile_promo_code;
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
    }

    @Override
    protected void onSuccess() {
        Activity activity = getActivity();
        // Success can arrive after the fragment is gone; in that case no toast is shown and the
        // activity is not finished.
        if (isRemoved()) {
            return;
        }
        Toast.makeText(activity, "Your promo code has been applied.", Toast.LENGTH_LONG).show();
        // RESULT_OK is set before finish so any caller waiting on a result can see it.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
