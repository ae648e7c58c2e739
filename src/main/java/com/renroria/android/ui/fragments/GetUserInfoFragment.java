/*
 * Fills the profile form from the current user, or sends the app back to login when there is no
 * user. The country spinner drives the rest of the form: each selection runs onCountryUpdated,
 * which switches the state input between a spinner for US and Canada and a free-text field for
 * other countries and sets the zip keyboard. The Address loaded in onViewCreated, or a blank one,
 * is captured by these listeners so that a saved state can be preselected after every country
 * change. onContinueClick validates the form, sends the address to the API and updates the cached
 * user. startNextActivity then shows AddEmailsFragment once the request succeeds, and skipScreen
 * uses the same step.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.jobs.MarkProfileCompleteJob;
import com.renroria.android.network.retrofit.model.Address;
import com.renroria.android.network.retrofit.model.Country;
import com.renroria.android.network.retrofit.model.DataConstants;
import com.renroria.android.network.retrofit.model.PhoneNumber;
import com.renroria.android.network.retrofit.model.State;
import com.renroria.android.network.retrofit.model.StatePlaceholder;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.BaseActivity;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.BirdDog;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.Keyboard;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Profile-completion screen for street, city, state or province, country, zip and phone. Continue
 * saves the address and goes on to the extra email addresses, then pet preloading. Skip marks the
 * profile complete without saving anything.
 */
public class GetUserInfoFragment extends SkipFragment {

    @InjectView(R.id.address) protected EditText addressView;
    @InjectView(R.id.city) protected EditText cityView;
    @InjectView(R.id.state) protected Spinner stateSpinnerView;
    @InjectView(R.id.stateLabel) protected TextView stateLabelView;
    @InjectView(R.id.stateEditText) protected EditText stateEditText;
    @InjectView(R.id.country) protected Spinner countrySpinnerView;
    @InjectView(R.id.zipCode) protected EditText zipCodeView;
    @InjectView(R.id.phone) protected EditText phoneView;

    public GetUserInfoFragment() {

    }

    public static GetUserInfoFragment newInstance(String param1, String param2) {
        GetUserInfoFragment fragment = new GetUserInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        Analytics.viewScreen("vvProfile", "AccountAddress");
        Analytics.trackScreen(getActivity(), "vvProfile", "AccountAddress");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no current user, the failure is logged and the user is logged out. Login is then
        // started as a new task that clears the old one, so back does not return here, and the
        // method returns before any field is used.
        User user = User.getCurrentUser();
        if (user == null) {
            BirdDog.logNullUserException(getActivity());
            User.logout(getContext());
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        Address address = user.getAddress();
        // A missing address becomes a blank Address, so the country and state helpers can call its
        // getters without null checks; its empty country then leads to the United States default.
        if (address != null) {
            addressView.setText(address.getAddress1());
            cityView.setText(address.getCity());
            zipCodeView.setText(address.getZip());
        } else {
            address = new Address();
        }
        initInternationalUI(address);

        PhoneNumber phoneNumber = User.getCurrentUser().getPhoneNumber();
        if (phoneNumber!=null) {
            phoneView.setText(phoneNumber.getPhoneNumber());
        }
        // Returns false so that hiding the keyboard does not consume the touch, and the spinner
        // still opens.
        stateSpinnerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Keyboard.dismiss(GetUserInfoFragment.this.getView());
                return false;
            }
        });
    }

    private void initInternationalUI(final Address address) {
        DataConstants dataConstants = AppSettings.getDataConstants();

        // Try to default to user's previous selection
        Country defaultSelection;
        // A saved country name wins, and otherwise the country is looked up by the name United
        // States.
        if (StringUtils.isNotEmpty(address.getCountry())) {
            defaultSelection = DataService.getCountryByName(address.getCountry());
        } else {
            defaultSelection = DataService.getCountryByName("United States");
        }

        // Fall back to the US when no countries are available.
        List<Country> countries = dataConstants.getCountries();
        if (countries == null || countries.isEmpty()) {
            countries = new ArrayList<>();
            defaultSelection = Country.usa();
            countries.add(defaultSelection);
        }
        // Countries are shown through their toString in both the closed spinner and its drop-down
        // list.
        final ArrayAdapter<Country> countriesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, countries);
        countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinnerView.setAdapter(countriesAdapter);
        // All of the state and zip switching depends on this listener; it passes the captured
        // address on so that a saved state can be restored for the newly chosen country.
        countrySpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country selectedCountry = countriesAdapter.getItem(position);
                onCountryUpdated(selectedCountry, address);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // indexOf compares with equals, so the default is found only when the looked-up Country
        // equals one of the listed entries.
        int defaultPosition = countries.indexOf(defaultSelection);
        countrySpinnerView.setSelection(defaultPosition);
        countrySpinnerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GetUserInfoFragment.this.closeKeyboard();
                return false;
            }
        });
    }

    private void onCountryUpdated(final Country country, final Address address) {
        updateStateUI(country, address);
        // US zips get a numeric keyboard, and any other country gets a text keyboard so that codes
        // with letters can be typed.
        if (Country.isUS(country)) {
            zipCodeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            zipCodeView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);

        }
    }

    private void updateStateUI(final Country country, final Address address) {
        if (Country.isUsOrCanada(country)) {
            List<State> states = new ArrayList<>();
            // Index 0 holds a placeholder, so real states start at index 1 and a default of 0
            // means that no state is chosen.
            states.add(0, new StatePlaceholder());
            states.addAll(country.getStates());
            int defaultSelection = 0;

            String existingState = address.getState();
            if (StringUtils.isNotEmpty(existingState)) {
                // When the saved state is found for this country, its index includes the
                // placeholder offset: the third state in country.getStates() ends up at position
                // 3.
                State selectedState = DataService.getState(country, existingState);
                if (selectedState != null) {
                    defaultSelection = states.indexOf(selectedState);
                }
            }

            ArrayAdapter<State> statesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, states);
            statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinnerView.setAdapter(statesAdapter);
            stateSpinnerView.setSelection(defaultSelection);
            stateSpinnerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    GetUserInfoFragment.this.closeKeyboard();
                    return false;
                }
            });
            stateSpinnerView.setVisibility(View.VISIBLE);
            stateEditText.setVisibility(View.GONE);
            stateLabelView.setText("State");

        } else {
            stateSpinnerView.setVisibility(View.GONE);
            stateEditText.setVisibility(View.VISIBLE);
            stateLabelView.setText("State/Province");
            // Text the user has already typed is kept when the country changes; the saved state is
            // filled in only while the field is empty.
            if (StringUtils.isEmpty(stateEditText.getText().toString())
                    && StringUtils.isNotEmpty(address.getState())) {
                stateEditText.setText(address.getState());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false); //disable back button when you get here during profile completion flow
        }
    }

    @OnClick(R.id.continueButton)
    public void onContinueClick() {
        // Ignores clicks that arrive while the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String address = addressView.getText().toString();
        String city = cityView.getText().toString();
        String zip = zipCodeView.getText().toString();
        Country country = (Country) countrySpinnerView.getSelectedItem();
        String countryName = country.getName();

        String state = "";
        State stateEntity = null;
        // stateEntity stays null outside US and Canada, so the placeholder check below applies
        // only to the state spinner.
        if (Country.isUsOrCanada(country)) {
            stateEntity = (State) stateSpinnerView.getSelectedItem();
            // A selection with id -1 counts as no state and gives an empty string.
            if (stateEntity.getId() == -1) {
                state = "";
            } else {
                state = stateEntity.getName();
            }
        } else {
            state = stateEditText.getText().toString();
        }

        // Only the street has a length rule: "12 A" (4 characters) passes, while "1 A" (3
        // characters) shows the street message and stops. City, zip and phone are not checked.
        if (address.length() < 4) {
            DialogUtil.showDialog(getActivity(), R.string.validation_exception, R.string.validation_street);
            return;
        }
        // A state is required for US and Canada: the placeholder selection stops here with the
        // state message.
        if (stateEntity!=null && stateEntity.getId() == -1) {
            DialogUtil.showDialog(getActivity(), R.string.validation_exception, R.string.validation_state);
            return;
        }

        final Address addressEntity = new Address();
        addressEntity.setAddress1(address);
        addressEntity.setCity(city);
        addressEntity.setState(state);
        addressEntity.setCountry(countryName);
        addressEntity.setZip(zip);
        addressEntity.setUserId(User.getCurrentUser().getUserId());
        // On success the flow moves on to the next fragment, and on failure the hosting activity
        // shows an error while the user stays on this form.
        apiService.addUserAddress(
            User.getCurrentUser().getUserId(),
            addressEntity,
            retrofitManager.register(new Callback<Object>() {
                @Override
                public void success(Object data, Response response) {
                    startNextActivity();
                }

                @Override
                public void failure(RetrofitError error) {
                    ((BaseActivity)getActivity()).showError("There was an error adding this address.  Please check your address info and try again.");
                }
            })
        );

        // These lines run as soon as the request has been queued, not inside its callbacks, so the
        // cached user gets the new address and phone and is marked complete while the request is
        // still pending.
        PhoneNumber ph = new PhoneNumber();
        ph.setPhoneNumber(phoneView.getText().toString());
        ph.setUserId(User.getCurrentUser().getUserId());

        User.getCurrentUser().setAddress(addressEntity);
        User.getCurrentUser().setPhoneNumber(ph);
        User.getCurrentUser().setProfileComplete(true);
        jobManager.addJobInBackground(new MarkProfileCompleteJob());
    }

    @Override
    protected void skipScreen() {
        AppSettings.skipCompleteProfile(true);
        User.getCurrentUser().setProfileComplete(true);
        jobManager.addJobInBackground(new MarkProfileCompleteJob());
        startNextActivity();
    }

    protected void startNextActivity() {
        // Returns without showing anything when the activity is gone or finishing, or when the
        // user has been logged out.
        if (getActivity()==null || getActivity().isFinishing() || User.getCurrentUser()==null) {
            return;
        }
        if (User.getCurrentUser()==null) {
            //if the user has been logged out by this point, don't do anything
            return;
        }
        // The extra email addresses come next (AddEmailsFragment), and that step opens pet preloading.
        showFragmentWithSlidingTransition(AddEmailsFragment.newInstance(), true);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_get_user_info;
    }

}
