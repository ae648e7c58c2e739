/*
 * Runs the claim submission flow as a series of screens. onCreate builds the first screen from the
 * launching intent's extras, and showFragment builds each later screen from the claim passed to
 * it. Other fragments open this activity through startForResult, which writes the step number into
 * the intent. The four step constants are the only link between that extra, the switch in onCreate
 * and the switch in showFragment, so adding a step means changing all three.
 */
package com.renroria.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.InsuranceClaimDetails;
import com.renroria.android.network.retrofit.model.VisitDetails;
import com.renroria.android.ui.fragments.BaseFragment;
import com.renroria.android.ui.fragments.ClaimDetailsFragment;
import com.renroria.android.ui.fragments.ClaimOwnerInfoFragment;
import com.renroria.android.ui.fragments.InsuranceClaimFragment;
import com.renroria.android.ui.fragments.VisitDetailsFragment;

/**
 * Hosts one claim step at a time in R.id.content. The int extra "com.renroria.android.fragment"
 * picks the first step, and showFragment moves between steps.
 */
public class SubmitClaimActivity extends BaseActivity {

    /**
     * Step numbers used both as the intent extra value and as showFragment's argument; any other
     * value falls back to the owner-info step.
     */
    public static final int OWNER_INFO_FRAGMENT = 1;
    public static final int SUBMIT_CLAIM_FRAGMENT = 2;
    public static final int VISIT_DETAILS_FRAGMENT = 3;
    public static final int CLAIM_DETAILS_FRAGMENT = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content);
        Log.d("checkingte: ", "submit claim");
        // Only on a fresh start: after recreation the fragment manager restores the current step
        // itself, and adding again would stack a second fragment in the container.
        if (savedInstanceState == null) {
            BaseFragment fragment;
            if (getIntent().hasExtra("com.renroria.android.fragment")) {
                // hasExtra was just checked, so the default applies only if the extra is not an
                // int; an int such as 7 reaches the default branch and opens the owner-info step.
                int fragmentNum = getIntent().getIntExtra("com.renroria.android.fragment", OWNER_INFO_FRAGMENT);
                switch (fragmentNum) {
                    case OWNER_INFO_FRAGMENT:
                        fragment = ClaimOwnerInfoFragment.newInstance();
                        break;
                    case SUBMIT_CLAIM_FRAGMENT:
                        // The claim is read as a Parcelable under "com.renroria.android.claim";
                        // when that extra is absent the fragment receives null.
                        fragment = InsuranceClaimFragment.newInstance((InsuranceClaim) getIntent().getParcelableExtra("com.renroria.android.claim"));
                        break;
                    case VISIT_DETAILS_FRAGMENT:
                        // With visit details in the intent the fragment opens on them; otherwise
                        // it starts empty through the no-argument factory.
                        fragment = getIntent().hasExtra("com.renroria.android.visitDetails") ?
                                VisitDetailsFragment.newInstance((VisitDetails) getIntent().getParcelableExtra("com.renroria.android.visitDetails")) : VisitDetailsFragment.newInstance();
                        break;
                    case CLAIM_DETAILS_FRAGMENT:
                        fragment = getIntent().hasExtra("com.renroria.android.claimDetails") ?
                                ClaimDetailsFragment.newInstance((InsuranceClaimDetails) getIntent().getParcelableExtra("com.renroria.android.claimDetails")) : ClaimDetailsFragment.newInstance();
                        break;
                    default:
                        fragment = ClaimOwnerInfoFragment.newInstance();
                }
            } else {
                fragment = ClaimOwnerInfoFragment.newInstance();
            }
            // add rather than replace, with no back stack entry, so pressing back on the first
            // step leaves the activity.
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    /**
     * Builds the fragment for fragmentNum from claim instead of from intent extras, then swaps it
     * in; claim is dereferenced for the visit and claim details steps.
     */
    public void showFragment(int fragmentNum, InsuranceClaim claim) {
        BaseFragment fragment;
        switch (fragmentNum) {
            case OWNER_INFO_FRAGMENT:
                fragment = ClaimOwnerInfoFragment.newInstance();
                break;
            case SUBMIT_CLAIM_FRAGMENT:
                fragment = InsuranceClaimFragment.newInstance(claim);
                break;
            case VISIT_DETAILS_FRAGMENT:
                // Chooses the factory by whether the launching intent carried visit details; when
                // it did, the details passed in come from claim.
                fragment = getIntent().hasExtra("com.renroria.android.visitDetails") ?
                        VisitDetailsFragment.newInstance(claim.getVisitDetails()) : VisitDetailsFragment.newInstance();
                break;
            case CLAIM_DETAILS_FRAGMENT:
                fragment = getIntent().hasExtra("com.renroria.android.claimDetails") ? ClaimDetailsFragment.newInstance(claim.getClaimDetails()) : ClaimDetailsFragment.newInstance();
                break;
            default:
                fragment = ClaimOwnerInfoFragment.newInstance();
        }
        // replace plus addToBackStack, so back returns to the previous step instead of closing the
        // activity; each call pushes one entry.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.content, fragment).commit();
    }


    /**
     * Overload with no extra arguments.
     */
    public static void startForResult(Fragment fragment, int fragmentNum, int requestCode) {
        startForResult(fragment, fragmentNum, requestCode, null);
    }

    /**
     * args are merged after the step number, so an args key "com.renroria.android.fragment"
     * replaces fragmentNum. The result is delivered to the calling fragment with requestCode.
     */
    public static void startForResult(Fragment fragment, int fragmentNum, int requestCode, Bundle args) {
        // The intent is built from the fragment's context, which is null when the fragment is not
        // attached, so call this while it is attached.
        Intent intent = new Intent(fragment.getContext(), SubmitClaimActivity.class);
        intent.putExtra("com.renroria.android.fragment", fragmentNum);
        if (args != null) {
            intent.putExtras(args);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
