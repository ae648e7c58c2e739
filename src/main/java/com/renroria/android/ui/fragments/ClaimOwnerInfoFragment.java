/*
 * Displays the owner details for an insurance claim, checks that each required field is filled,
 * and lets the user either edit them in another activity or go on to the submit step. The claim is
 * the shared claim in progress if one exists, or else a new claim built from the current user. A
 * new claim also fetches fresh user data from the server. Every change goes through
 * updateOwnerInfoUI, which fills the views and reruns validate. isOnCreate decides whether
 * onViewCreated or onResume does the loading.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.EditClaimOwnerInfoActivity;
import com.renroria.android.ui.activities.InsuranceClaimHistoryActivity;
import com.renroria.android.ui.activities.SubmitClaimActivity;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the owner details that go on an insurance claim, reports a missing required field, and
 * lets the user edit the details or go on to the claim's summary step.
 */
public class ClaimOwnerInfoFragment extends BaseFragment {

    @InjectView(R.id.nameView)
    protected TextView nameView;
    @InjectView(R.id.phoneView)
    protected TextView phoneView;
    @InjectView(R.id.emailView)
    protected TextView emailView;
    @InjectView(R.id.addressView)
    protected TextView addressView;
    @InjectView(R.id.errorView)
    protected TextView errorView;
    @InjectView(R.id.scrollView)
    protected ScrollView scrollView;

    /**
     * The claim on screen. It is set by onViewCreated, onResume or onActivityResult, and read by
     * the display, address and validation methods, so those must not run before one of the loaders
     * has set it.
     */
    private InsuranceClaim insuranceClaim;
    /**
     * Chooses which lifecycle method loads the claim. When true, onViewCreated loads it and the
     * next onResume only clears the flag. When false, onResume loads it. onCreate sets it to
     * true.
     */
    private boolean isOnCreate;

    public static ClaimOwnerInfoFragment newInstance() {
        Bundle args = new Bundle();
        ClaimOwnerInfoFragment fragment = new ClaimOwnerInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_claim_owner_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.viewScreen("vvInsuranceClaim", "Pet Insurance Intro");


        Analytics.trackScreen(getActivity(), "vvInsuranceClaim", "Pet Insurance Intro");

        // Setting the flag here makes the first onViewCreated load the claim and the onResume that
        // follows skip its own load.
        isOnCreate = true;
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Example: on first display, onCreate sets the flag, this method loads the claim, and
        // onResume clears the flag. After returning from another screen, onResume sees false and
        // reloads.
        if (isOnCreate) {
            boolean claimInProgress;
            User user = User.getCurrentUser();

            claimInProgress = (InsuranceClaim.getClaimInProgress() != null);
            if (claimInProgress) {
                insuranceClaim = InsuranceClaim.getClaimInProgress();
                // Whenever AppSettings holds a claim owner, it is applied to the claim before the
                // claim is drawn.
                if (AppSettings.getClaimOwner() != null) {
                    insuranceClaim.setClaimOwner(AppSettings.getClaimOwner());
                }
                updateOwnerInfoUI();
            } else {
                insuranceClaim = new InsuranceClaim.Builder().user(user).build();
                if (AppSettings.getClaimOwner() != null) {
                    insuranceClaim.setClaimOwner(AppSettings.getClaimOwner());
                }
                updateOwnerInfoUI();
                // Only a freshly built claim asks the server for newer user details; a claim in
                // progress is shown as it is.
                refreshUserInfo(user);
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Unlike onViewCreated, this path does not apply the AppSettings claim owner before
        // drawing. For a new claim, the owner is applied only once refreshUserInfo succeeds.
        if (!isOnCreate) {
            boolean claimInProgress;
            User user = User.getCurrentUser();
            claimInProgress = (InsuranceClaim.getClaimInProgress() != null);
            if (claimInProgress) {
                insuranceClaim = InsuranceClaim.getClaimInProgress();
            } else {
                insuranceClaim = new InsuranceClaim.Builder().user(user).build();
            }
            updateOwnerInfoUI();
            if (!claimInProgress) {
                refreshUserInfo(user);
            }
        } else {
            isOnCreate = false;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The history item is added in code with the action_history id, which
        // onOptionsItemSelected matches.
        menu.add(Menu.NONE, R.id.action_history, Menu.NONE, "Claim History");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the claim history screen. The item still reaches super, so any base handling also
        // runs.
        if (item.getItemId() == R.id.action_history) {
            Intent cancelClaimOwnerInfoMenuClicked = new Intent(getActivity(), InsuranceClaimHistoryActivity.class);
            startActivity(cancelClaimOwnerInfoMenuClicked);
        }

        return super.onOptionsItemSelected(item);
    }

    private void refreshUserInfo(User user) {
        // On success, the server copy replaces the stored current user and is placed on the claim.
        // Any saved claim owner is applied after setUser, and then the views are redrawn.
        apiService.getUser(user.getUserId(), retrofitManager.register(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                User.setCurrentUser(user);
                insuranceClaim.setUser(user);
                if (AppSettings.getClaimOwner() != null) {
                    insuranceClaim.setClaimOwner(AppSettings.getClaimOwner());
                }
                updateOwnerInfoUI();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        }));
    }

    private void updateOwnerInfoUI() {
        // Skips drawing when a callback arrives after the fragment is detached or before its views
        // are bound. nameView is checked on behalf of the other views because they are bound
        // together.
        if (isAdded() && nameView != null) {
            nameView.setText(insuranceClaim.getName());
            emailView.setText(insuranceClaim.getEmailAddress());
            phoneView.setText(insuranceClaim.getPhoneNumber());
            addressView.setText(getFormattedAddress());
            validate();
        }
    }

    @OnClick(R.id.updateInfoButton)
    public void editOwnerInfo() {
        Intent editInsuranceClaimOwnerInfoButtonClicked = new Intent(getContext(), EditClaimOwnerInfoActivity.class);
        // The claim goes out as a Parcelable extra under the same key that onActivityResult reads.
        // Request code 8 must match the check there.
        editInsuranceClaimOwnerInfoButtonClicked.putExtra("com.renroria.android.claim", insuranceClaim);
        startActivityForResult(editInsuranceClaimOwnerInfoButtonClicked, 8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled edit leaves the claim unchanged.
        if (requestCode == 8 && resultCode == -1) {
            insuranceClaim = data.getParcelableExtra("com.renroria.android.claim");

            // Storing the edited claim as the claim in progress means the onResume that follows
            // this call reads the edited claim back instead of rebuilding from the user.
            InsuranceClaim.setClaimInProgress(insuranceClaim);

            updateOwnerInfoUI();
        }
    }

    /**
     * Joins the address parts, skipping empty ones. Example: "12 Oak St", no address2,
     * "Springfield", "IL", "62701" gives "12 Oak St\nSpringfield, IL 62701". A null address1
     * starts the result from an empty string.
     */
    public String getFormattedAddress() {
        String formattedAddress = insuranceClaim.getAddress1() != null ? insuranceClaim.getAddress1() : "";

        if (StringUtils.isNotEmpty(insuranceClaim.getAddress2())) {
            formattedAddress += "\n" + insuranceClaim.getAddress2();
        }
        if (StringUtils.isNotEmpty(insuranceClaim.getCity())) {
            formattedAddress += "\n" + insuranceClaim.getCity();
        }
        if (StringUtils.isNotEmpty(insuranceClaim.getState())) {
            formattedAddress += ", " + insuranceClaim.getState();
        }
        if (StringUtils.isNotEmpty(insuranceClaim.getZipCode())) {
            formattedAddress += " " + insuranceClaim.getZipCode();
        }

        return formattedAddress;
    }

    /**
     * Casts the host to SubmitClaimActivity, so this fragment must be hosted by that activity.
     */
    @OnClick(R.id.nextButton)
    public void next() {
        // With every required owner detail given, the claim goes on to its summary step.
        if (validate()) {
            ((SubmitClaimActivity) getActivity()).showFragment(SubmitClaimActivity.SUBMIT_CLAIM_FRAGMENT, insuranceClaim);
        }
    }


    /**
     * Checks run in order and each failure overwrites the message, so the last failing field wins.
     * Example: with both email and zip code missing, the zip code message is shown. Because
     * updateOwnerInfoUI calls this, errors also appear on load, not only when Next is tapped.
     */
    public boolean validate() {
        String message = null;

        // First and last name share one check and one message.
        if (StringUtils.isEmpty(insuranceClaim.getFirstName()) || StringUtils.isEmpty(insuranceClaim.getLastName())) {
            message = "You must provide your first and last names for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getEmailAddress())) {
            message = "You must provide your email for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getPhoneNumber())) {
            message = "You must provide your phone number for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getAddress1())) {
            message = "You must provide your street address for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getCity())) {
            message = "You must provide your city for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getState())) {
            message = "You must provide your state for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getZipCode())) {
            message = "You must provide your zip code for the claim.";
        }

        boolean isValid = message == null;

        if (!isValid) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(message);

            // The shake animation and the scroll run only on failure. On success the error view is
            // just hidden.
            Animation animShake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            errorView.startAnimation(animShake);

            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else {
            errorView.setVisibility(View.GONE);
        }

        return isValid;
    }
}
