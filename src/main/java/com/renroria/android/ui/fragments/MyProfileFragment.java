/*
 * Fills editable fields from the current user, then loads the user's extra email addresses into
 * rows under emailsView. Each row's field is tagged with its EmailAddress, so a later save can
 * tell which rows changed. Save validates the names and copies every field into the current User
 * object in place. It then sends, without waiting on one another, an address add or update, one
 * update per changed email, and the user update. Only the user update drives the progress dialog
 * and the success dialog; the email and delete requests report their own failures.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Address;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.EmailAddress;
import com.renroria.android.network.retrofit.model.PhoneNumber;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.ProfilePromoCodeActivity;
import com.renroria.android.utils.DialogUtil;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The signed-in user's profile: name, phone and address can be edited and saved; the account's
 * email is shown only, its extra email addresses can be edited and deleted. From here the user can
 * change the password or enter a promo code.
 */
public class MyProfileFragment extends BaseFragment {

    protected EditText firstNameView;
    protected EditText lastNameView;
    protected TextView emailView;
    protected EditText phoneView;
    protected EditText addressView;
    protected EditText cityView;
    protected EditText stateView;
    protected EditText zipCodeView;
    /**
     * Holds one row per extra email address. Each row is a horizontal LinearLayout whose child 0
     * is the EditText and child 1 the Delete button; saveEmails relies on that order.
     */
    protected LinearLayout emailsView;

    public MyProfileFragment() {
    }

    public static MyProfileFragment newInstance() {
        MyProfileFragment fragment = new MyProfileFragment();
        // An empty Bundle, so getArguments() is non-null even though no argument is read.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.viewScreen("vvProfile", "MyProfile");
        Analytics.trackScreen(getActivity(), "vvProfile", "MyProfile");
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_my_profile;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstNameView = (EditText) view.findViewById(R.id.firstName);
        lastNameView = (EditText) view.findViewById(R.id.lastName);
        emailView = (TextView) view.findViewById(R.id.email);
        phoneView = (EditText) view.findViewById(R.id.phone);
        addressView = (EditText) view.findViewById(R.id.address);
        cityView = (EditText) view.findViewById(R.id.city);
        stateView = (EditText) view.findViewById(R.id.stateEditText);
        zipCodeView = (EditText) view.findViewById(R.id.zipCode);
        emailsView = (LinearLayout) view.findViewById(R.id.emails);

        view.findViewById(R.id.changePasswordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragmentWithSlidingTransition(ChangePasswordFragment.newInstance(), true);
            }
        });
        view.findViewById(R.id.promoCodeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProfilePromoCodeActivity.class));
            }
        });

        // The fields are filled from the user already held before the extra addresses arrive; with
        // no current user they keep their layout defaults and no request is made.
        showUser(getCurrentUser());
        if (getCurrentUser() != null) {
            apiService.getUserEmailAddresses(getCurrentUser().getUserId(), getRetrofitManager().register(new Callback<Data<EmailAddress>>() {
                @Override
                public void success(Data<EmailAddress> emails, Response response) {
                    // Rows are not added once the fragment is removed, and a null reply or list
                    // adds nothing; a failed load leaves the list empty with no message.
                    if (!isRemoved() && emails != null && emails.getList() != null) {
                        for (EmailAddress email : emails.getList()) {
                            addEmailRow(email);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            }));
        }
    }

    /**
     * One extra email address: its field, tagged with the saved address so Save sends a change,
     * and a Delete button.
     */
    private void addEmailRow(final EmailAddress email) {
        // Width 0 with weight 1 lets the field take whatever width the Delete button leaves. The
        // tag is the EmailAddress object itself, so saveEmails both compares against it and
        // updates it.
        final LinearLayout row = new LinearLayout(getActivity());
        final EditText field = new EditText(getActivity());
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        field.setText(email.getEmailAddress());
        field.setTag(email);
        row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button delete = new Button(getActivity());
        delete.setText(R.string.Delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms. The email and its row are captured so
                // the right row can be removed later.
                showDeleteConfirmation(R.string.ConfirmDeleteEmail, new com.renroria.android.utils.Callback() {
                    @Override
                    public void execute(Object object) {
                        deleteEmail(email, row);
                    }
                });
            }
        });
        row.addView(delete);
        emailsView.addView(row);
    }

    private void deleteEmail(EmailAddress email, final View row) {
        // The row is removed only after the server succeeds. On failure it stays, and a dialog is
        // shown if the fragment is still attached.
        apiService.deleteUserEmailAddress(getCurrentUser().getUserId(), email.getEmailAddressId(), getRetrofitManager().register(new Callback<Void>() {
            @Override
            public void success(Void nothing, Response response) {
                emailsView.removeView(row);
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isRemoved()) {
                    DialogUtil.showDialog(getActivity(), R.string.profile_update_exception, R.string.unable_to_save);
                }
            }
        }));
    }

    /** Sends each extra email address whose field was changed. */
    private void saveEmails(int userId) {
        for (int i = 0; i < emailsView.getChildCount(); i++) {
            EditText field = (EditText) ((ViewGroup) emailsView.getChildAt(i)).getChildAt(0);
            EmailAddress email = (EmailAddress) field.getTag();
            String text = field.getText().toString().trim();
            if (!text.isEmpty() && !text.equalsIgnoreCase(email.getEmailAddress())) {
                final String previous = email.getEmailAddress();
                // The tagged object takes the new text before the request goes out. The failure
                // branch puts the old text back, so the row still counts as changed and the next
                // save retries it.
                email.setEmailAddress(text);
                apiService.updateUserEmailAddress(userId, email.getEmailAddressId(), email, getRetrofitManager().register(new Callback<EmailAddress>() {
                    @Override
                    public void success(EmailAddress saved, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        email.setEmailAddress(previous);
                        if (!isRemoved()) {
                            // A 409 status means the address is in use; any other failure,
                            // including one with no response, gets the generic message.
                            DialogUtil.showDialog(getActivity(), R.string.profile_update_exception,
                                    error.getResponse() != null && error.getResponse().getStatus() == 409 ? R.string.email_already_in_use : R.string.unable_to_save);
                        }
                    }
                }));
            }
        }
    }

    private void showUser(User user) {
        // With no user the fields keep whatever they show. A missing phone clears the phone field.
        // A missing address leaves the four address fields untouched.
        if (user == null) {
            return;
        }
        firstNameView.setText(user.getFirstName());
        lastNameView.setText(user.getLastName());
        emailView.setText(user.getEmail());
        PhoneNumber phoneNumber = user.getPhoneNumber();
        phoneView.setText(phoneNumber != null ? phoneNumber.getPhoneNumber() : null);
        Address address = user.getAddress();
        if (address != null) {
            addressView.setText(address.getAddress1());
            cityView.setText(address.getCity());
            stateView.setText(address.getState());
            zipCodeView.setText(address.getZip());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save action comes from menu_save, which onCreateOptionsMenu inflates; any other item
        // goes to the superclass.
        if (item.getItemId() == R.id.action_save) {
            saveProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void saveProfile() {
        closeKeyboard();
        final User user = getCurrentUser();
        // Without a current user, or once the fragment is removed, saving does nothing and shows
        // no message.
        if (user == null || isRemoved()) {
            return;
        }
        String firstName = firstNameView.getText().toString().trim();
        String lastName = lastNameView.getText().toString().trim();
        // Names are trimmed first, so a name of only spaces fails here. Nothing is copied or sent
        // in that case.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            showError(R.string.RequireName);
            return;
        }
        user.setFirstName(firstName);
        user.setLastName(lastName);

        // An existing phone object is reused, otherwise a new one is made; either way it gets the
        // user's id. An empty field is stored as "" rather than dropping the phone.
        PhoneNumber phoneNumber = user.getPhoneNumber() != null ? user.getPhoneNumber() : new PhoneNumber();
        phoneNumber.setUserId(user.getUserId());
        phoneNumber.setPhoneNumber(phoneView.getText().toString().trim());
        user.setPhoneNumber(phoneNumber);

        Address address = user.getAddress() != null ? user.getAddress() : new Address();
        address.setUserId(user.getUserId());
        address.setAddress1(addressView.getText().toString().trim());
        address.setCity(cityView.getText().toString().trim());
        address.setState(stateView.getText().toString().trim());
        address.setZip(zipCodeView.getText().toString().trim());
        user.setAddress(address);

        // The address is kept among the user's addresses too: a new one is added, a saved one updated.
        Callback<Object> addressSaved = getRetrofitManager().register(new Callback<Object>() {
            @Override
            public void success(Object saved, Response response) {
                // The saved address's id, so that a later save updates it.
                Object id = saved instanceof Map ? ((Map<?, ?>) saved).get("AddressId") : null;
                if (id instanceof Number) {
                    address.setAddressId(((Number) id).intValue());
                    User.setCurrentUser(User.getCurrentUser());
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        // An id of 0 marks an address the server has not stored yet.
        if (address.getAddressId() != 0) {
            apiService.updateUserAddress(user.getUserId(), address.getAddressId(), address, addressSaved);
        } else {
            apiService.addUserAddress(user.getUserId(), address, addressSaved);
        }
        // The email updates go out before the user update and are not awaited.
        saveEmails(user.getUserId());

        showProgressDialog(getString(R.string.Saving));
        apiService.updateUser(user.getUserId(), user, getRetrofitManager().register(new Callback<User>() {
            @Override
            public void success(User updated, Response response) {
                hideProgressDialog();
                // The server's user is used if one comes back, else the local one. The local
                // address object is attached to it, so an id that addressSaved sets later, even
                // after this reply, lands on the user now held as current.
                User saved = updated != null ? updated : user;
                saved.setAddress(address);
                User.setCurrentUser(saved);
                setCurrentUser(saved);
                if (!isRemoved()) {
                    DialogUtil.showDialog(getActivity(), R.string.profile_update, R.string.update_successful);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the local User object keeps the edited values copied in above.
                hideProgressDialog();
                if (!isRemoved()) {
                    DialogUtil.showDialog(getActivity(), R.string.profile_update_exception, R.string.unable_to_save);
                }
            }
        }));
    }
}
