/*
 * Runs a vet entry form. Its address fields are filled from a full-screen Places autocomplete
 * screen, and its save action ends the hosting activity with a vet. Focusing the street field
 * starts autocomplete, and the chosen place comes back through onActivityResult, which copies its
 * address components into the city, state, zip, country and street fields. Saving checks the
 * fields in a fixed order, builds a UserVet and asks the server for matches. If the server returns
 * matches, a full-screen dialog lists them, and tapping one returns that existing vet through
 * onClickVetSuggestion.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.InjectView;

import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Address;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.adapters.VetSuggestionAdapter;
import com.renroria.android.utils.Keyboard;
import com.renroria.android.utils.PhoneNumberFormatter;
import com.renroria.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Form for a custom vet. Saving first searches for matching vets and creates a new one only when
 * none come back. Either path returns the vet to the activity as a Parcelable under
 * "com.renroria.android.vet".
 */
public class AddCustomVetFragment extends BaseFragment implements VetSuggestionAdapter.vetSuggestionClick{

    @InjectView(R.id.vet_name)
    protected EditText vetNameView;

    @InjectView(R.id.street)
    protected EditText streetView;

    @InjectView(R.id.city)
    protected EditText cityView;

    @InjectView(R.id.stateLabel)
    protected TextView stateLabelView;

    @InjectView(R.id.stateSpinner)
    protected Spinner stateSpinnerView;

    @InjectView(R.id.stateText)
    protected EditText stateEditText;

    @InjectView(R.id.zip)
    protected EditText zipView;

    @InjectView(R.id.phone)
    protected EditText phoneView;

    @InjectView(R.id.email)
    protected EditText emailView;

    @InjectView(R.id.fax)
    protected EditText faxView;

    @InjectView(R.id.countryText)
    protected EditText countryView;

    /**
     * Kept in a field so that both the dialog's close button and onClickVetSuggestion can dismiss
     * it; it stays null until the first suggestion dialog is shown.
     */
    private Dialog vetSuggestionDialog;

    private Geocoder geocoder;

    //autocomplete
    int AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * These are the place fields requested from autocomplete. ADDRESS_COMPONENTS must stay in the
     * list because onActivityResult reads getAddressComponents from the returned place.
     */
    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG);

    public AddCustomVetFragment() {
    }

    public static AddCustomVetFragment newInstance() {
        return new AddCustomVetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the save item is added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            validateAndSaveVet();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_vet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        User currentUser = User.getCurrentUser();

        geocoder = new Geocoder(getContext());

        // The formatter holds the phone field only through a WeakReference and is attached as a
        // text watcher, so it sees every edit to the phone number.
        PhoneNumberFormatter phoneNumberFormatter = new PhoneNumberFormatter(new WeakReference<>(phoneView));
        phoneView.addTextChangedListener(phoneNumberFormatter);

        Address userAddress = (currentUser != null) ? currentUser.getAddress() : null;

        if (userAddress == null) {
            userAddress = new Address();
        }

        // Every time the street field gains focus, the autocomplete screen opens; typing into it
        // directly is effectively replaced by picking a place.
        streetView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    launchPlaceSearch();
                }
            }
        });

        stateSpinnerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the spinner still opens normally
                // after the keyboard is dismissed.
                Keyboard.dismiss(getView());
                return false;
            }
        });
    }

    /**
     * The activity is started from the fragment, so its result arrives in this fragment's
     * onActivityResult under AUTOCOMPLETE_REQUEST_CODE.
     */
    private void launchPlaceSearch() {
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields)
                .build(getContext());
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    /**
     * Checks run in order and show only the first failure: required name, phone and email, then
     * fax, phone and email formats, then the street. For example, an empty name with a bad email
     * reports only the name. City, state, zip and country are never required, and the fax is
     * checked only when filled in.
     */
    private void validateAndSaveVet() {

        final String vetName = vetNameView.getText().toString();
        final String street = streetView.getText().toString();
        final String city = cityView.getText().toString();
        // The state comes from the free-text field; the state spinner is not read when saving.
        final String state = stateEditText.getText().toString();
        final String country = countryView.getText().toString();
        final String zip = zipView.getText().toString();
        final String phone = phoneView.getText().toString();
        final String email = emailView.getText().toString();
        final String fax = faxView.getText().toString();
        if (StringUtils.isEmpty(vetName)) {
            showValidationError("Practice name is a required field.");
        } else if (StringUtils.isEmpty(phone)) {
            showValidationError("Phone number is a required field.");
        } else if (StringUtils.isEmpty(email)) {
            showValidationError("An email address is required.");
        } else if (StringUtils.isNotEmpty(fax) && !Patterns.PHONE.matcher(fax).matches()) {
            showValidationError("The fax number is invalid.");
        } else if (StringUtils.isNotEmpty(phone) && !Patterns.PHONE.matcher(phone).matches()) {
            showValidationError("The phone number is invalid.");
        } else if (StringUtils.isNotEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showValidationError("The email address is invalid.");
        } else if (StringUtils.isEmpty(street)){
            showValidationError("An address is required.");
        } else {
            // The progress dialog opened here is hidden by searchVet's callbacks, in both success
            // and failure.
            showProgressDialog("Saving Vet");

            final UserVet userVet = new UserVet();
            userVet.setName(vetName);
            userVet.setAddress1(street);
            userVet.setCity(city);
            userVet.setState(state);
            userVet.setCountry(country);
            userVet.setZip(zip);
            userVet.setPhone1(phone);
            userVet.setEmailAddress(email);
            userVet.setFax(fax);

            searchVet(userVet);
        }

    }

    //Look for existing vets matching the entered one before creating a new one
    private void searchVet(final UserVet userVet){
        // The search is keyed by the current user's id, so a signed-in user is required by the
        // time save is pressed.
        apiService.searchExistingVet(getCurrentUser().getUserId(), userVet, retrofitManager.register(new Callback<Data<UserVet>>() {
            @Override
            public void success(Data<UserVet> data, Response response) {
                hideProgressDialog();

                //show a list of possible vets in a dialog, or straight up create new vet
                ArrayList<IEntity> vetsList = new ArrayList<>(data.getList());
                // No matches means the vet is created straight away. Otherwise the user picks from
                // the matches or closes the dialog and stays on the form.
                if(data.getList().isEmpty()){
                    saveNewVet(userVet);
                } else{
                    showVetSuggestionDialog(vetsList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                showError("Sorry, there was an error creating your custom vet.");
            }
        }));

    }

    /**
     * On success, the vet returned by the server, not the one sent, is put into the result, and
     * the activity finishes with RESULT_OK. On failure the form stays open with an error, so the
     * user can save again.
     */
    public void saveNewVet(final UserVet userVet) {
        apiService.createNewVet(getCurrentUser().getUserId(), userVet, retrofitManager.register(new Callback<UserVet>() {
            @Override
            public void success(UserVet userVet, Response response) {
                Intent i = new Intent();
                i.putExtra("com.renroria.android.vet", (Parcelable) userVet);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                showError("Sorry, there was an error creating your custom vet.");
            }
        }));
    }

    @RequiresApi(api = 19)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK from the autocomplete request fills the form; a cancelled
                // search leaves every field as it was.
                Place place = Autocomplete.getPlaceFromIntent(data);

                //set up address fields as user selects a place
                setUIAddress(place.getAddressComponents().asList());

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            }
        }
    }

    //set up the UI with all data from Places API
    private void setUIAddress(List<AddressComponent> addresscomponentList){
        // streetNumber starts empty so that a place with a route but no number still yields a
        // street. For example, number "12" and route "Main St" give "12 Main St", while route
        // alone gives " Main St", which is trimmed to "Main St".
        String streetNumber = "";
        String route = null;

        // Each component is classified by its first type only, so its types list must not be
        // empty. State and city take the short name; the others take the full name. Any field with
        // no matching component keeps its earlier text.
        for(int i = 0; i < addresscomponentList.size() ; i++){
            if(addresscomponentList.get(i).getTypes().get(0).equals("country")){
                countryView.setText(addresscomponentList.get(i).getName());
            } else if(addresscomponentList.get(i).getTypes().get(0).equals("postal_code")){
                zipView.setText(addresscomponentList.get(i).getName());
            } else if(addresscomponentList.get(i).getTypes().get(0).equals("administrative_area_level_1")){
                stateEditText.setText(addresscomponentList.get(i).getShortName());
            } else if(addresscomponentList.get(i).getTypes().get(0).equals("locality")){
                cityView.setText(addresscomponentList.get(i).getShortName());
            } else if(addresscomponentList.get(i).getTypes().get(0).equals("route")){
                route = addresscomponentList.get(i).getName();
            } else if(addresscomponentList.get(i).getTypes().get(0).equals("street_number")){
                streetNumber = addresscomponentList.get(i).getName();
            }
        }
        // With no route component the street field is left as it was, even if a street number was
        // found.
        if(route != null){
            streetView.setText((streetNumber + " " + route).trim());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing focus when the fragment resumes, including on return from autocomplete, means
        // the street field must gain focus again before a new search opens, and the keyboard
        // starts closed.
        streetView.clearFocus();
        closeKeyboard();
    }

    /**
     * A new dialog is built on every call and replaces the field reference, so the field always
     * points at the latest suggestion dialog.
     */
    private void showVetSuggestionDialog(List<IEntity> vetList){
        vetSuggestionDialog = new Dialog(getContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        vetSuggestionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        vetSuggestionDialog.getWindow().setBackgroundDrawable(null);
        vetSuggestionDialog.setContentView(R.layout.dialog_search_vet);
        WindowManager.LayoutParams layoutParams = vetSuggestionDialog.getWindow().getAttributes();
        Window window = vetSuggestionDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        layoutParams.gravity = Gravity.CENTER;

        TextView closeDialog = vetSuggestionDialog.findViewById(R.id.closeDialog);
        RecyclerView vetRecyclerView =  vetSuggestionDialog.findViewById(R.id.vetRecycler);
        vetRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing this as the click listener routes a tapped suggestion to onClickVetSuggestion.
        vetRecyclerView.setAdapter(new VetSuggestionAdapter(vetList, getContext(), this));

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the list; no vet is created, and the form stays filled
                // for editing.
                vetSuggestionDialog.dismiss();
            }
        });

        vetSuggestionDialog.show();
    }

    @Override
    public void onClickVetSuggestion(UserVet userVet) {
        // The chosen existing vet is returned under the same extra key and result code as a newly
        // created one, so the calling screen handles both cases alike.
        if(vetSuggestionDialog != null){
            vetSuggestionDialog.dismiss();
        }
        //fill vet on previous page and finish activity
        Intent i = new Intent();
        i.putExtra("com.renroria.android.vet", (Parcelable) userVet);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();

    }
}
