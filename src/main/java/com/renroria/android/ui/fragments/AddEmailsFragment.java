/*
 * This screen lets the current user enter up to two alternate email addresses. Continuing posts
 * each non-empty one to the server, and both continuing and skipping open the pet preload screen.
 * Each insert goes through apiService with a callback registered on retrofitManager, and a dialog
 * shows its answer. The navigation and insert helpers share mCurrentUser, which startNextActivity
 * and addNewEmail load from User.getCurrentUser when it is still null. In saveAlternateEmails, the
 * EmailAddress kept as a field's view tag decides between an insert and an update.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.EmailAddress;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.PreloadPetsActivity;
import com.renroria.android.utils.DialogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddEmailsFragment extends SkipFragment {

    //region Member Variables

    @InjectView(R.id.email1)
    protected EditText email1View;

    @InjectView(R.id.email2)
    protected EditText email2View;

    //endregion

    //region Lifecycle

    public static AddEmailsFragment newInstance() {
        AddEmailsFragment fragment = new AddEmailsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Both Analytics calls get the same category and screen names, so the view is recorded by
        // both of them.
        Analytics.viewScreen("vvProfile", "AltEmail");
        Analytics.trackScreen(getActivity(), "vvProfile", "AltEmail");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the Up arrow shows again each time the screen comes back.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
    //endregion

    @OnClick(R.id.continueButton)
    public void onContinueClick() {
        // Each non-empty field is sent as its own insert request, whose answer the screen shows.
        // Empty fields are skipped, and with both empty nothing is sent. The next screen starts as
        // soon as the requests are queued, without waiting for their results.
        String email1 = email1View.getText().toString();
        String email2 = email2View.getText().toString();

        if(!TextUtils.isEmpty(email1) && !TextUtils.isEmpty(email2)){
            EmailAddress newEmailAddress = new EmailAddress();
            newEmailAddress.setEmailAddress(email1);
            addAlternateEmail(newEmailAddress);

            EmailAddress newEmailAddress2 = new EmailAddress();
            newEmailAddress2.setEmailAddress(email2);
            addAlternateEmail(newEmailAddress2);
        }
        //if only one of them has text, save that one
        else if (!TextUtils.isEmpty(email1)) {
            EmailAddress emailAddress = new EmailAddress();
            emailAddress.setEmailAddress(email1);
            addAlternateEmail(emailAddress);
        }
        else if (!TextUtils.isEmpty(email2)) {
            EmailAddress emailAddress = new EmailAddress();
            emailAddress.setEmailAddress(email2);
            addAlternateEmail(emailAddress);
        }
        startNextActivity();
    }

    //region Skip Screen

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_emails;
    }

    /**
     * Skipping opens the same next screen as continuing, but it sends no request.
     */
    @Override
    protected void skipScreen() {
        startNextActivity();
    }

    protected void startNextActivity() {
        // Navigation needs an attached host activity, so nothing happens while the fragment is
        // detached or its activity is closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The user is loaded once and kept in the field for later calls. If no user is stored, the
        // screen stays where it is.
        if (mCurrentUser == null) {
            mCurrentUser = User.getCurrentUser(getActivity());
        }
        if (mCurrentUser == null) {
            return;
        }

        // This activity is not finished here, so going back from the preload screen returns to
        // this one.
        Intent intent = new Intent(getActivity().getApplicationContext(), PreloadPetsActivity.class);
        startActivity(intent);
    }

    //endregion

    private void addNewEmail(EmailAddress emailAddress) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mCurrentUser == null) {
            mCurrentUser = User.getCurrentUser(getActivity());
        }

        if (mCurrentUser == null) {
            return;
        }
        apiService.insertUserEmailAddress(
                mCurrentUser.getUserId(),
                emailAddress,
                retrofitManager.register(new Callback<EmailAddress>() {
                    @Override
                    public void success(EmailAddress address, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {

                    }
                })
        );
    }

    /**
     * A field whose tag holds an EmailAddress counts as an existing address and is updated. An
     * untagged field is sent as a new address, and if it is empty, addAlternateEmail drops it.
     */
    private void saveAlternateEmails() {
        String email1 = email1View.getText().toString();
        String email2 = email2View.getText().toString();

        EmailAddress emailAddress1 = (EmailAddress) email1View.getTag();
        if (emailAddress1 == null) {
            EmailAddress newEmailAddress = new EmailAddress();
            newEmailAddress.setEmailAddress(email1);
            addAlternateEmail(newEmailAddress);
        } else {
            updateEmail(emailAddress1, email1);
        }

        EmailAddress emailAddress2 = (EmailAddress) email2View.getTag();
        if (emailAddress2 == null) {
            EmailAddress newEmailAddress = new EmailAddress();
            newEmailAddress.setEmailAddress(email2);
            addAlternateEmail(newEmailAddress);
        } else {
            updateEmail(emailAddress2, email2);
        }
    }

    /**
     * A null address or empty text returns before any request is made. mCurrentUser must already
     * be set, because unlike startNextActivity this method does not load it.
     */
    private void addAlternateEmail(EmailAddress emailAddress) {

        if (emailAddress == null || TextUtils.isEmpty(emailAddress.getEmailAddress())) {
            return;
        }
        apiService.insertUserEmailAddress(
                mCurrentUser.getUserId(),
                emailAddress,
                retrofitManager.register(new Callback<EmailAddress>() {
                    @Override
                    public void success(EmailAddress model, Response response) {
                        // The success dialog is shown once for each request, so two filled fields
                        // give two dialogs.
                        DialogUtil.showDialog(getActivity(), R.string.profile_update, R.string.update_successful);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        int errorId = R.string.unable_to_save;
                        // A 409 status gets the "already in use" message. Any other failure falls
                        // back to the general message, including one with no HTTP response at all.
                        if (error.getResponse() != null && error.getResponse().getStatus() == 409) {
                            errorId = R.string.email_already_in_use;
                        }
                        DialogUtil.showDialog(getActivity(), R.string.profile_update_exception, errorId);

                    }
                })
        );
    }

    private void updateEmail(EmailAddress emailAddress, String newEmailText) {

        if (emailAddress.getEmailAddress().equalsIgnoreCase(newEmailText)) {
            return;
        }

        // The tagged object is changed before the request is sent, so it keeps the new text even
        // if the update fails.
        emailAddress.setEmailAddress(newEmailText);
        apiService.updateUserEmailAddress(
                mCurrentUser.getUserId(),
                emailAddress.getEmailAddressId(),
                emailAddress,
                retrofitManager.register(new Callback<EmailAddress>() {
                    @Override
                    public void success(EmailAddress model, Response response) {
                        DialogUtil.showDialog(getActivity(), R.string.profile_update, R.string.update_successful);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        int errorId = R.string.unable_to_save;
                        // The failures map to messages in the same way as the insert path: 409
                        // gives "already in use", and anything else gives the general message.
                        if (error.getResponse() != null && error.getResponse().getStatus() == 409) {
                            errorId = R.string.email_already_in_use;
                        }
                        DialogUtil.showDialog(getActivity(), R.string.profile_update_exception, errorId);

                    }
                })
        );
    }

    private void addOrUpdateEmail(EditText editText) {
    }
}
