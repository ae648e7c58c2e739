/*
 * Signs the user in with a Google account and exchanges it for the app's own session. A click on
 * googleAuthButton while online builds a GoogleApiClient and launches the Google sign-in intent.
 * onActivityResult takes the returned account, firebaseAuthWithGoogle signs in to Firebase with
 * its ID token, and the Firebase user's name, email and uid are sent to the app's API. The
 * returned AccessToken logs the user in locally and routes them to account creation or the main
 * screen. A progress dialog created in setContentView is shown during the Firebase and API steps
 * and cancelled on each outcome they report.
 */
package com.renroria.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.AccessToken;
import com.renroria.android.network.retrofit.model.GoogleLoginModel;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.DateUtil;
import com.renroria.android.utils.DialogUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GoogleLoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Bound by ButterKnife injection or, if still null, looked up in initGoogleLoginButton.
     */
    @InjectView(R.id.googleAuthButton)
    protected LinearLayout googleAuthButton;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Built anew on each sign-in click and null before the first one; the disconnect calls in
     * onPause and onDestroy catch every exception, which also covers that null case.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created in setContentView, so it exists only once a layout is set; shown in
     * firebaseAuthWithGoogle.
     */
    private ProgressDialog progressdialog;

    /**
     * Request code that onActivityResult matches to tell the sign-in result apart from other
     * activity results, including those the Facebook subclass also receives.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Held as a field so the completion listener reads the signed-in user from the same instance
     * that performed the sign-in.
     */
    private FirebaseAuth auth;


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
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception ignored) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception ignored) {}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Setting a layout triggers button setup, so the layout passed here must contain
        // googleAuthButton; the Facebook subclass hooks into the same method.
        super.setContentView(layoutResID);
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Logging in...");

        initGoogleLoginButton();
    }

    protected void initGoogleLoginButton() {

        if (googleAuthButton == null) {
            googleAuthButton = ButterKnife.findById(this, R.id.googleAuthButton);
        }


        googleAuthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline clicks stop here with a network error, and Google is never contacted.
                if (!isNetworkConnected())
                    showDialog(R.string.Error, R.string.error_network);
                else
                    signInwithGoogle();
            }

        });
    }

    /**
     * Dialogs come from asynchronous callbacks, so they are skipped once the activity is
     * finishing.
     */
    private void showDialog(int title, int content) {
        if (!isFinishing() && getApplicationContext() != null)
            DialogUtil.showDialog(this, title, content);
    }


    protected void signInwithGoogle() {
        // requestIdToken with the web client id asks Google for an ID token that Firebase accepts
        // later; requestEmail makes the account email available for the API model.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // The result comes back in onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // On failure, an offline device gets the network error; when online, only status codes
            // other than the cancel code below show the Google error.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                if (!isNetworkConnected()) {
                    showDialog(R.string.Error, R.string.error_network);
                } else {
                    // 12501: sign-in cancelled by the user
                    if (result.getStatus().getStatusCode() != 12501)
                        showDialog(R.string.Error, R.string.error_google);
                }
            }

        }
    }


    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        progressdialog.show();

        auth = FirebaseAuth.getInstance();
        // The Google ID token becomes a Firebase credential; the access-token argument is passed
        // as null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser firebaseuser = auth.getCurrentUser();
                            String first = "", last = "";
                            // The display name is split on runs of whitespace, and only the first
                            // two parts are used. Example: 'Alpha Beta Gamma' gives first 'Alpha'
                            // and last 'Beta'; a single word gives that word and an empty last
                            // name.
                            String[] names = firebaseuser.getDisplayName().split("\\s+");

                            if (names.length > 1) {
                                first = names[0];
                                last = names[1];
                            } else {
                                first = names[0];
                            }
                            GoogleLoginModel model = new GoogleLoginModel();
                            model.setFirstName(first);
                            model.setLastName(last);
                            model.setEmailAddress(acct.getEmail());
                            model.setFirebaseId(firebaseuser.getUid());
                            // The model carries an empty token string; the user's identity goes in
                            // the email and Firebase uid fields.
                            model.setToken("");

                            apiService.loginUserWithGoogle(model, new Callback<AccessToken>() {

                                @Override
                                public void success(AccessToken accessToken, Response response) {
                                    progressdialog.cancel();
                                    // Unlike the Facebook flow, a missing token or user shows the
                                    // Google error instead of ending silently.
                                    if (accessToken == null || accessToken.getUser() == null) {
                                        showDialog(R.string.Error, R.string.error_google);
                                        return;
                                    }
                                    if (accessToken != null) {
                                        User user = accessToken.getUser();
                                        if (user != null) {
                                            User.loginUser(accessToken, GoogleLoginActivity.this);
                                            Analytics.logLogin("Google", user);

                                            DateTime dateEntered = null;
                                            if (user.getDateEntered() != null) {
                                                // Same date handling as the Facebook flow: 'T'
                                                // becomes a space, and an unparseable date leaves
                                                // dateEntered null, which counts as new.
                                                String entered = user.getDateEntered().replace("T", " ");

                                                try {
                                                    dateEntered = new DateTime(DateUtil.parseDate(entered));

                                                } catch (IllegalArgumentException e) {
                                                    Log.e(FacebookLoginActivity.class.getSimpleName(), "Date returned from server in wrong format: " + user.getDateEntered());
                                                }
                                            }


                                            DateTime now = new DateTime(DateTimeZone.UTC);
                                            // An account entered more than 30 s ago is an existing account, as in FacebookLoginActivity
                                            boolean isNewUser = AppSettings.isFirstFacebookLogin(user.getEmail());
                                            // The Google flow calls the same AppSettings
                                            // first-login methods, keyed by email, as the Facebook
                                            // flow does.
                                            if (isNewUser) {
                                                // Example: the cutoff is now minus 30 000 ms; an
                                                // entry 10 s old passes and opens account creation,
                                                // while one 45 s old fails and opens MainActivity.
                                                isNewUser = dateEntered == null || dateEntered.isAfter(now.minus(30 * 1000));
                                            }

                                            if (isNewUser) {
                                                AppSettings.setFirstFacebookLogin(user.getEmail());
                                                Intent intent = new Intent(getApplicationContext(), CreateAccountActivity.class);

                                                intent.putExtra("com.renroria.android.showWelcome", true);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                // Clears the task, so pressing back from
                                                // MainActivity does not reach the login screen.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    }

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // The progress dialog is cancelled before any error dialog
                                    // appears.
                                    progressdialog.cancel();
                                    if (!isFinishing() && getApplicationContext() != null) {
                                        if (!isNetworkConnected())
                                            showDialog(R.string.Error, R.string.error_network);
                                        else
                                            showDialog(R.string.Error, R.string.error_google);
                                    }
                                }
                            });
                        } else {

                            // A failed Firebase sign-in shows the Google error whatever the
                            // network state.
                            progressdialog.cancel();
                            showDialog(R.string.Error, R.string.error_google);
                        }
                    }
                });
    }




    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Relies on progressdialog having been created by setContentView; the message shown
        // depends on connectivity.
        progressdialog.cancel();
        if (!isNetworkConnected())
            DialogUtil.showDialog(this, R.string.Error, R.string.error_network);
        else
            DialogUtil.showDialog(this, R.string.Error, R.string.error_google);
    }
}
