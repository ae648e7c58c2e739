/*
 * The screen shows one of three things, chosen in onCreate from the intent extras. On the form
 * path, createAccount checks the input locally, creates the account, then logs in with the same
 * email and password. The login success stores the token through User.loginUser and restarts this
 * activity on the activation step. One progress dialog spans both network calls: it opens before
 * createUser, stays up through login, and is closed by whichever callback ends the flow, or by
 * onDestroy.
 */
package com.renroria.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.AccessToken;
import com.renroria.android.network.retrofit.model.AccessTokenRequest;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.fragments.ActivateAccountFragment;
import com.renroria.android.ui.fragments.WelcomeFragment;
import com.renroria.android.utils.DialogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Account creation. Without extras it shows the sign-up form: the new account is created, signed
 * in, and the screen opens itself again on the activation step. PARAM_SHOW_VALIDATION shows that
 * step (ActivateAccountFragment, also reached by an unverified user after the splash);
 * PARAM_SHOW_WELCOME greets a user whose first Google or Facebook sign-in made the account
 * (WelcomeFragment).
 */
public class CreateAccountActivity extends BaseActivity {

    public static final String PARAM_SHOW_WELCOME = "com.renroria.android.showWelcome";
    public static final String PARAM_SHOW_VALIDATION = "com.renroria.android.showValidation";

    /**
     * These fields are set only in form mode; in the welcome and activation modes they stay null,
     * so createAccount must only run from the form's button.
     */
    private EditText firstNameView;
    private EditText lastNameView;
    private EditText emailView;
    private EditText passwordView;
    private EditText retypePasswordView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Welcome is checked first, so an intent carrying both flags shows the welcome step.
        if (getIntent().getBooleanExtra(PARAM_SHOW_WELCOME, false)) {
            setContentView(R.layout.activity_content);
            if (savedInstanceState == null) {
                addFragment(R.id.content, WelcomeFragment.newInstance());
            }
        } else if (getIntent().getBooleanExtra(PARAM_SHOW_VALIDATION, false)) {
            setContentView(R.layout.activity_content);
            if (savedInstanceState == null) {
                addFragment(R.id.content, ActivateAccountFragment.newInstance());
            }
        } else {
            // No fragment is added here, so there is no savedInstanceState check; the views are
            // looked up again on every create.
            setContentView(R.layout.activity_create_account);
            setTitle("Create Account");

            firstNameView = (EditText) findViewById(R.id.firstName);
            lastNameView = (EditText) findViewById(R.id.lastName);
            emailView = (EditText) findViewById(R.id.email);
            passwordView = (EditText) findViewById(R.id.password);
            retypePasswordView = (EditText) findViewById(R.id.retypePassword);
            findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createAccount();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog left open by an unfinished request, so it does not outlive this
        // activity's window.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Checks the form, then creates the account and signs it in.
     */
    protected void createAccount() {
        // The names and email are trimmed but the password is not, so spaces count as part of it;
        // for example, "abc " and "abc" fail the retype check.
        String firstName = firstNameView.getText().toString().trim();
        String lastName = lastNameView.getText().toString().trim();
        final String email = emailView.getText().toString().trim();
        final String password = passwordView.getText().toString();

        // The checks run in order, and only the first failure is shown.
        if (firstName.isEmpty() || lastName.isEmpty()) {
            showValidationError("Please enter your first and last name.");
            return;
        }
        // Only an "@" is required: "a@b" passes, "ab" fails.
        if (email.isEmpty() || !email.contains("@")) {
            showValidationError("Please enter a valid email address.");
            return;
        }
        if (password.isEmpty()) {
            showValidationError("Please choose a password.");
            return;
        }
        if (!password.equals(retypePasswordView.getText().toString())) {
            showValidationError("The two passwords do not match.");
            return;
        }
        // Connectivity is checked after the form, so input errors still show while offline.
        if (!isNetworkConnected()) {
            showError(R.string.error_network);
            return;
        }

        User user = new User();
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setEmail(email);
        user.setPassword(password);

        closeKeyboard();
        // This dialog is not closed when createUser succeeds; it stays up until login finishes.
        progressDialog = DialogUtil.showProgressDialog("Creating your account...", this);

        apiService.createUser(user, new Callback<User>() {
            @Override
            public void success(User created, Response response) {
                // The returned user is ignored; the token comes from logging in with the typed
                // credentials, which is why email and password are final.
                login(email, password);
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed before the isFinishing check, so it closes even when no
                // error can be shown.
                dismissProgress();
                if (isFinishing()) {
                    return;
                }
                // A 409 means an account with this email exists already.
                if (error.getResponse() != null && error.getResponse().getStatus() == 409) {
                    showError(R.string.email_already_in_use);
                } else if (error.getKind() == RetrofitError.Kind.NETWORK) {
                    showError(R.string.error_network);
                } else {
                    showError(R.string.error_default);
                }
            }
        });
    }

    /**
     * Signs the new account in, so the activation step can check it, and moves on to that step in
     * a fresh task.
     */
    private void login(String email, String password) {
        apiService.loginUser(new AccessTokenRequest(email, password), new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken, Response response) {
                dismissProgress();
                if (isFinishing()) {
                    return;
                }
                // User.loginUser does nothing for a token without a user, so that case is reported
                // as an error instead of going on signed out.
                if (accessToken == null || accessToken.getUser() == null) {
                    showError(R.string.error_default);
                    return;
                }
                User.loginUser(accessToken, CreateAccountActivity.this);
                Analytics.logLogin(Analytics.AccountType.Email, accessToken.getUser());

                Intent intent = new Intent(getApplicationContext(), CreateAccountActivity.class);
                intent.putExtra(PARAM_SHOW_VALIDATION, true);
                // Clearing the task drops this form from the back stack, so Back on the activation
                // step does not return to sign-up.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                dismissProgress();
                if (!isFinishing()) {
                    showError(error.getKind() == RetrofitError.Kind.NETWORK ? R.string.error_network : R.string.error_default);
                }
            }
        });
    }

    private void dismissProgress() {
        // This can be called more than once; a null or already closed dialog is left alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
