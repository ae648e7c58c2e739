package com.renroria.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.AccessToken;
import com.renroria.android.network.retrofit.model.AccessTokenRequest;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.fragments.LoadingFragment;
import com.renroria.android.utils.DialogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The sign-in screen: email and password here, Google and Facebook through the buttons that
 * GoogleLoginActivity and FacebookLoginActivity wire when the layout is set. A successful email
 * sign-in keeps the token and user, then hands on to LoadingFragment, the same step a signed-in
 * user takes after the splash, which opens the main screen (or activation or the profile).
 */
public class LoginActivity extends FacebookLoginActivity {

    private EditText emailView;
    private EditText passwordView;
    private ProgressDialog progressDialog;
    /**
     * Set once LoadingFragment has taken over; this screen then closes when it is covered, so Back
     * from the main screen does not come back to it.
     */
    private boolean signedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailView = (EditText) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        findViewById(R.id.createAccountButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CreateAccountActivity.class));
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (signedIn) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Checks the two fields, then asks the server for an access token.
     */
    protected void attemptLogin() {
        final String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();

        if (email.isEmpty() || !email.contains("@")) {
            showValidationError("Please enter the email address of your account.");
            return;
        }
        if (password.isEmpty()) {
            showValidationError("Please enter your password.");
            return;
        }
        if (!isNetworkConnected()) {
            showError(R.string.error_network);
            return;
        }

        closeKeyboard();
        progressDialog = DialogUtil.showProgressDialog("Logging in...", this);

        apiService.loginUser(new AccessTokenRequest(email, password), new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken, Response response) {
                dismissProgress();
                if (isFinishing()) {
                    return;
                }
                if (accessToken == null || accessToken.getUser() == null) {
                    showError(R.string.error_default);
                    return;
                }
                User.loginUser(accessToken, LoginActivity.this);
                Analytics.logLogin(Analytics.AccountType.Email, accessToken.getUser());
                showLoading();
            }

            @Override
            public void failure(RetrofitError error) {
                dismissProgress();
                if (isFinishing()) {
                    return;
                }
                if (error.getKind() == RetrofitError.Kind.NETWORK) {
                    showError(R.string.error_network);
                } else if (error.getResponse() != null && error.getResponse().getStatus() >= 400
                        && error.getResponse().getStatus() < 500) {
                    // The server turns down an unknown email or a wrong password with a 4xx.
                    showError("The email address or password is not correct.");
                } else {
                    showError(R.string.error_default);
                }
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Replaces the form with LoadingFragment, which loads the user and opens the next screen.
     */
    private void showLoading() {
        signedIn = true;
        findViewById(R.id.login_form).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, LoadingFragment.newInstance())
                .commitAllowingStateLoss();
    }
}
