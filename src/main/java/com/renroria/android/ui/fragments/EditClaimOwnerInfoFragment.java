/*
 * Edits the owner contact details of an insurance claim that is passed in through the fragment
 * arguments. The form is filled from the claim when the view is created. The toolbar Done action
 * copies every field back into the same claim object and validates it. On success it stores the
 * claim owner in app settings, returns the claim to the calling activity as a RESULT_OK extra and
 * finishes that activity.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.StringUtils;

public class EditClaimOwnerInfoFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreate. saveClaimOwnerInfo writes into it directly, so the
     * fragment expects to be created through newInstance with a claim.
     */
    private InsuranceClaim insuranceClaim;

    @InjectView(R.id.email)
    protected EditText emailView;
    @InjectView(R.id.firstName)
    protected EditText firstNameView;
    @InjectView(R.id.lastName)
    protected EditText lastNameView;
    @InjectView(R.id.address)
    protected EditText addressView;
    @InjectView(R.id.city)
    protected EditText cityView;
    @InjectView(R.id.state)
    protected Spinner stateView;
    @InjectView(R.id.zipCode)
    protected EditText zipCodeView;
    @InjectView(R.id.phone)
    protected EditText phoneView;
    @InjectView(R.id.errorView)
    protected TextView errorView;


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_edit_claim_owner_info;
    }

    /**
     * Stores the claim as a Parcelable under the key that onCreate reads and that
     * saveClaimOwnerInfo uses for the result extra.
     */
    public static EditClaimOwnerInfoFragment newInstance(InsuranceClaim insuranceClaim) {
        EditClaimOwnerInfoFragment fragment = new EditClaimOwnerInfoFragment();
        Bundle b = new Bundle();
        b.putParcelable("com.renroria.android.claim", insuranceClaim);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Loaded here, and again in onViewCreated if it is still null; nothing else in this class
        // reads it.
        mCurrentUser = User.getCurrentUser(getActivity().getApplicationContext());

        if (getArguments() != null && getArguments().containsKey("com.renroria.android.claim")) {
            insuranceClaim = getArguments().getParcelable("com.renroria.android.claim");
        }

        Analytics.viewScreen("vvInsuranceClaim", "Pet Insurance Owner Details");
        Analytics.trackScreen(getActivity(),"vvInsuranceClaim", "Pet Insurance Owner Details");

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (mCurrentUser == null) {
            mCurrentUser = User.getCurrentUser(getActivity().getApplicationContext());
        }

        if (insuranceClaim != null) {
            emailView.setText(insuranceClaim.getEmailAddress());
            firstNameView.setText(insuranceClaim.getFirstName());
            lastNameView.setText(insuranceClaim.getLastName());
            addressView.setText(insuranceClaim.getAddress1());
            cityView.setText(insuranceClaim.getCity());
            // The state spinner's adapter is built from R.array.states only when a claim exists. A
            // saved state is selected by matching its text against that array.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.states, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateView.setAdapter(adapter);
            if (insuranceClaim.getState() != null) {
                int spinnerPosition = adapter.getPosition(insuranceClaim.getState());
                stateView.setSelection(spinnerPosition);
            }
            // Touching the spinner closes the keyboard. Returning false lets the spinner still
            // handle the touch and open its list.
            stateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    closeKeyboard();
                    return false;
                }
            });
            zipCodeView.setText(insuranceClaim.getZipCode());
            phoneView.setText(insuranceClaim.getPhoneNumber());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done triggers the save, and the item is passed to super in every case.
        if (item.getItemId() == R.id.action_done) {
            saveClaimOwnerInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fields are copied into the claim before validation, so the claim object holds the edits even
     * when validation fails and nothing is returned.
     */
    private void saveClaimOwnerInfo() {
        closeKeyboard();

        insuranceClaim.setEmailAddress(emailView.getText().toString());
        insuranceClaim.setFirstName(firstNameView.getText().toString());
        insuranceClaim.setLastName(lastNameView.getText().toString());
        insuranceClaim.setAddress1(addressView.getText().toString());
        insuranceClaim.setCity(cityView.getText().toString());
        // Reads the spinner's current item as text; the adapter it comes from is set in
        // onViewCreated.
        insuranceClaim.setState(stateView.getSelectedItem().toString());
        insuranceClaim.setZipCode(zipCodeView.getText().toString());
        insuranceClaim.setPhoneNumber(phoneView.getText().toString());

        if (validate()) {

            // Reached only after validation passes, so an incomplete owner is not stored.
            AppSettings.setClaimOwner(insuranceClaim.getClaimOwner());

            Intent intent = new Intent();
            intent.putExtra("com.renroria.android.claim", insuranceClaim);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * The checks run in a fixed order and each failure overwrites err, so only the last failing
     * check's message is shown. For example, with both the first name and the zip code empty, the
     * zip code message appears. The error view shakes on failure and is hidden on success.
     */
    private boolean validate() {
        String err = null;
        if (StringUtils.isEmpty(insuranceClaim.getFirstName()) || StringUtils.isEmpty(insuranceClaim.getLastName())) {
            err = "You must provide your first and last names for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getEmailAddress())) {
            err = "You must provide your email for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getPhoneNumber())) {
            err = "You must provide your phone number for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getAddress1())) {
            err = "You must provide your street address for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getCity())) {
            err = "You must provide your city for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getState())) {
            err = "You must provide your state for the claim.";
        }
        if (StringUtils.isEmpty(insuranceClaim.getZipCode())) {
            err = "You must provide your zip code for the claim.";
        }

        boolean valid = (err == null);

        if (!valid) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(err);
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            errorView.startAnimation(shake);
        } else {
            errorView.setVisibility(View.GONE);
        }

        return valid;
    }
}
