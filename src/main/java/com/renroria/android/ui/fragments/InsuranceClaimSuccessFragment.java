/*
 * Success screen for an insurance claim: creating it clears the in-progress claim held by
 * InsuranceClaim, and either bound button returns the user to MainActivity.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.ui.activities.MainActivity;

public class InsuranceClaimSuccessFragment extends BaseFragment {
    private static final String TAG = "InsuranceClaimSuccessFr";


    public static InsuranceClaimSuccessFragment newInstance() {
        Bundle args = new Bundle();
        InsuranceClaimSuccessFragment fragment = new InsuranceClaimSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing happens in onCreate, so the stored claim is gone as soon as this screen is
        // created, before the user taps anything.
        InsuranceClaim.setClaimInProgress(null);
    }

    /**
     * Bound to both the checkmark and close_button ids.
     */
    @Override
    @OnClick({R.id.checkmark, R.id.close_button})
    public void goHome() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears every activity from the task, so pressing back
        // in MainActivity does not return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_insurance_claim_success;
    }
}
