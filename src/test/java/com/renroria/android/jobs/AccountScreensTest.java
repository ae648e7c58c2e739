package com.renroria.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.ui.activities.CompleteUserProfileActivity;
import com.renroria.android.ui.activities.CreateAccountActivity;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.fragments.WelcomeFragment;
import com.renroria.android.utils.AppSettings;
import com.renroria.stub.ApiStandIn;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account and profile jobs, through the app's own screens from where the app opens them,
 * against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static ApiStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = FreshStart.startApi();
    }

    @AfterClass
    public static void stopApi() {
        FreshStart.stopApi(api);
    }

    @Before
    public void freshInstall() throws Exception {
        FreshStart.reset();
        AppHost.installProviders((RenroRiaApp) RuntimeEnvironment.getApplication());
        LoginManager.getInstance().logOut();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The message of the dialog the screen shows last, once it shows one. */
    static String dialog() {
        return AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /** What the stand-in holds at this path, read with the signed-in user's token. */
    static JsonObject server(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + path).openConnection();
        c.setRequestProperty("X-VV-Access-Token", AppSettings.getAccessToken());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void signUpCreatesTheAccountAndOpensTheActivationStep() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.createAccountButton).performClick();
        CreateAccountActivity form = AppHost.next(login, CreateAccountActivity.class);
        type(form, R.id.firstName, "Sam");
        type(form, R.id.lastName, "Lee");
        type(form, R.id.email, "sam@example.com");
        type(form, R.id.password, "pw1");
        type(form, R.id.retypePassword, "pw1");
        form.findViewById(R.id.continueButton).performClick();

        CreateAccountActivity activate = AppHost.next(form, CreateAccountActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sam@example.com", ((TextView) activate.findViewById(R.id.email)).getText().toString());
        int id = User.getCurrentUser().getUserId();
        assertEquals("Sam", server("/users/" + id).get("FirstName").getAsString());
    }

    @Test
    public void signUpWithAnEmptyOrMalformedFieldIsRefusedOnScreen() {
        CreateAccountActivity form = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        type(form, R.id.firstName, "Sam");
        type(form, R.id.lastName, "Lee");
        type(form, R.id.email, "not-an-email");
        type(form, R.id.password, "pw1");
        form.findViewById(R.id.continueButton).performClick();
        assertEquals("Please enter a valid email address.", dialog());

        type(form, R.id.email, "sam@example.com");
        type(form, R.id.retypePassword, "pw2");
        form.findViewById(R.id.continueButton).performClick();
        assertEquals("The two passwords do not match.", dialog());

        type(form, R.id.lastName, "");
        form.findViewById(R.id.continueButton).performClick();
        assertEquals("Please enter your first and last name.", dialog());
    }

    @Test
    public void activationResendsTheEmailAndGoesOnOnlyOnceVerified() throws Exception {
        AppHost.http("POST", api.url() + "/users", "{\"EmailAddress\":\"new@example.com\",\"Password\":\"pw\"}");
        AppHost.logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), "new@example.com", "pw");
        CreateAccountActivity activate = Robolectric.buildActivity(CreateAccountActivity.class,
                new Intent().putExtra(CreateAccountActivity.PARAM_SHOW_VALIDATION, true)).setup().get();

        activate.findViewById(R.id.continueButton).performClick();
        assertEquals(activate.getString(R.string.verification_pending_details), dialog());

        String mail = printed(() -> activate.findViewById(R.id.resendButton).performClick());
        assertEquals("A new verification email has been sent.", ShadowToast.getTextOfLatestToast());
        AppHost.http("GET", mail.substring(mail.indexOf("http")).trim(), null);
        activate.findViewById(R.id.continueButton).performClick();
        AppHost.next(activate, CompleteUserProfileActivity.class);
    }

    /** What the stand-in prints while the action runs and the app's call comes back. */
    static String printed(Runnable action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
            AppHost.waitFor(ShadowToast::getTextOfLatestToast);
        } finally {
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    @Test
    public void logInWithEmailAndPasswordReachesTheMainScreen() throws Exception {
        AppHost.signUp(api.url(), "pat@example.com", "pw");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "pat@example.com");
        type(login, R.id.password, "pw");
        login.findViewById(R.id.loginButton).performClick();
        AppHost.next(login, MainActivity.class);
        assertEquals("pat@example.com", User.getCurrentUser().getEmail());
    }

    @Test
    public void logInWithAWrongPasswordOrAnEmptyFieldShowsWhy() throws Exception {
        AppHost.signUp(api.url(), "pat2@example.com", "pw");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "pat2@example.com");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please enter your password.", dialog());

        type(login, R.id.password, "wrong");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("The email address or password is not correct.", AppHost.waitFor(() ->
                dialog().startsWith("Please") ? null : dialog()));
        assertEquals(null, User.getCurrentUser());
    }

    @Test
    public void facebookLoginWelcomesANewUserAndTakesAKnownOneToTheMainScreen() throws Exception {
        api.facebookToken("fb-kim", "kim@example.com", "Kim", "Park");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebookLogin(login, "fb-kim");
        CreateAccountActivity welcome = AppHost.next(login, CreateAccountActivity.class);
        assertTrue(welcome.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WelcomeFragment);
        assertEquals("Park", server("/users/" + User.getCurrentUser().getUserId()).get("LastName").getAsString());

        User.logout(login);
        LoginManager.getInstance().logOut();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebookLogin(again, "fb-kim");
        AppHost.next(again, MainActivity.class);
    }

    @Test
    public void facebookLoginWithATokenTheServerDoesNotKnowShowsTheError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebookLogin(login, "fb-unknown");
        assertEquals(login.getString(R.string.error_facebook), dialog());
        assertEquals(null, User.getCurrentUser());
    }

    /**
     * Taps the Facebook button and hands back what Facebook's login screen returns for a login
     * that Facebook granted with this token.
     */
    static void facebookLogin(Activity login, String token) throws Exception {
        login.findViewById(R.id.fbLoginButton).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        Parcelable request = asked.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method granted = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        granted.setAccessible(true);
        AccessToken facebookToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) granted.invoke(null, request, facebookToken));
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }
}
