/*
 * Adds Facebook login to the Google login screen it extends. Calling setContentView wires both
 * providers: the superclass sets up the Google button, then initFacebookLoginButton registers this
 * activity as the callback for the SDK login button and for LoginManager through one
 * CallbackManager. A Facebook access token is sent to the app's API. On success the user is logged
 * in locally and routed to account creation or to the main screen by a first-login test; failures
 * show an error dialog chosen by network state.
 */
package com.renroria.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.AccessToken;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.DateUtil;
import com.renroria.android.utils.DialogUtil;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FacebookLoginActivity extends GoogleLoginActivity implements FacebookCallback<LoginResult> {

    /**
     * Created in initFacebookLoginButton, so it is null until setContentView has run;
     * onActivityResult forwards every result to it.
     */
    CallbackManager callbackManager;
    @InjectView(R.id.authButton)
    protected LoginButton loginButton;
    /**
     * Custom layout used as the visible Facebook button; its clicks are passed on to loginButton.
     */
    @InjectView(R.id.fbLoginButton)
    protected LinearLayout fbLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so GoogleLoginActivity can handle its own sign-in request code; every
        // result then also reaches the Facebook SDK, which picks out its own.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Order matters: super.setContentView inflates the layout and sets up the Google button
        // before the Facebook views are looked up.
        super.setContentView(layoutResID);
        initFacebookLoginButton();
    }


    protected void initFacebookLoginButton() {


        // The field may already be bound by ButterKnife injection; otherwise it is looked up
        // directly in the layout.
        if (loginButton == null) {
            loginButton = ButterKnife.findById(this, R.id.authButton);
        }

        fbLoginButton = ButterKnife.findById(this, R.id.fbLoginButton);

        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        callbackManager = CallbackManager.Factory.create();
        // The same CallbackManager and listener are registered on the button and on LoginManager,
        // so a login started through either reports to onSuccess, onCancel or onError here.
        loginButton.registerCallback(callbackManager, FacebookLoginActivity.this);
        LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginActivity.this);
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 loginButton.callOnClick();
                                             }
                                         }

        );
    }

    @Override
    public void onSuccess(LoginResult loginResult) {

        // The Facebook SDK token is exchanged with the app's API for the app's own AccessToken.
        final String TOKEN = loginResult.getAccessToken().getToken();

        apiService.loginUserWithFacebook(TOKEN, new Callback<AccessToken>() {

            @Override
            public void success(AccessToken accessToken, Response response) {

                Log.e("TAG", "success: " + response.getBody().toString());
                // A null token or a null user ends the callback silently, with no dialog and no
                // navigation.
                if (accessToken != null) {
                    User user = accessToken.getUser();
                    if (user != null) {
                        User.loginUser(accessToken, FacebookLoginActivity.this);
                        Analytics.logLogin("Facebook", user);

                        DateTime dateEntered = null;
                        if (user.getDateEntered() != null) {
                            // The 'T' between date and time is replaced by a space before
                            // DateUtil.parseDate; a parse failure leaves dateEntered null, and a
                            // null date later counts as a new user.
                            String entered = user.getDateEntered().replace("T", " ");

                            try {
                                dateEntered = new DateTime(DateUtil.parseDate(entered));

                            } catch (IllegalArgumentException e) {
                                Log.e(FacebookLoginActivity.class.getSimpleName(), "Date returned from server in wrong format: " + user.getDateEntered());
                            }
                        }

                        // 30 * 1000 ms = 30 seconds, the window in which a server entry date
                        // counts as just created.
                        long interval = 30 * 1000;
                        long fiveSecondsBeforeNow = new DateTime(DateTimeZone.UTC)
                                .minus(interval).getMillis();
                        DateTime now = new DateTime(DateTimeZone.UTC);

                        // An account entered more than the interval ago is an existing account
                        boolean isNewUser = AppSettings.isFirstFacebookLogin(user.getEmail());
                        if (isNewUser) {
                            // Both tests must pass: first the email's first-login flag, then an
                            // entry date that is missing or within the window. Example: an entry
                            // 10 s old is after the cutoff, so the user is new; an entry 2 minutes
                            // old is not, so the user is existing.
                            isNewUser = dateEntered == null || dateEntered.isAfter(fiveSecondsBeforeNow);
                        }


                        if (isNewUser) {
                            // Records this email in AppSettings before leaving;
                            // isFirstFacebookLogin consults that record on later logins.
                            AppSettings.setFirstFacebookLogin(user.getEmail());
                            Intent intent = new Intent(getApplicationContext(), CreateAccountActivity.class);

                            intent.putExtra("com.renroria.android.showWelcome", true);

                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so
                            // pressing back from MainActivity does not return to the login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // No dialog is shown once the activity is finishing; the message depends on
                // whether the device is offline.
                if (!isFinishing() && getApplicationContext() != null) {
                    if (!isNetworkConnected())
                        showDialog(R.string.Error, R.string.error_network);
                    else
                        showDialog(R.string.Error, R.string.error_facebook);
                }
            }
        });
    }

    /**
     * Guard for dialogs raised from asynchronous callbacks, which may arrive after the activity
     * has started finishing.
     */
    private void showDialog(int title, int content) {
        if (!isFinishing() && getApplicationContext() != null)
            DialogUtil.showDialog(this, title, content);
    }

    @Override
    public void onCancel() {
        // When a connection exists, a cancel shows nothing; only an offline cancel shows the
        // network error.
        if (!isNetworkConnected())
            DialogUtil.showDialog(this, R.string.Error, R.string.error_network);

    }

    @Override
    public void onError(FacebookException e) {

        // Unlike onCancel, an error always shows a dialog, with the network or the Facebook
        // message depending on connectivity.
        if (!isNetworkConnected())
            DialogUtil.showDialog(this, R.string.Error, R.string.error_network);
        else
            DialogUtil.showDialog(this, R.string.Error, R.string.error_facebook);
    }
}
