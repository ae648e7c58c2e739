/*
 * Drives the account and profile flows through the app's real activities under Robolectric: login,
 * sign-up, Facebook and Google sign-in, activation, referral and promo codes, profile completion,
 * pet preload, profile editing, password change, settings and sign-out. Each result is checked on
 * screen and again on the server at api.url(). Every test starts from FreshStart.reset(), with
 * AppHost's providers installed and any Facebook login cleared. The static helpers do the repeated
 * steps: typing into fields, waiting for the latest non-progress dialog, and reading server JSON
 * with the signed-in token. They also fake Google and Facebook sign-in results, create verified
 * users by catching the printed verification mail, and start the app through its splash.
 */
package com.renroria.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.constants.Navigation;
import com.renroria.android.ui.activities.CompleteUserProfileActivity;
import com.renroria.android.ui.activities.CreateAccountActivity;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.MyProfileActivity;
import com.renroria.android.ui.activities.PreloadPetsActivity;
import com.renroria.android.ui.activities.ProfilePromoCodeActivity;
import com.renroria.android.ui.activities.ReferralCodeActivity;
import com.renroria.android.ui.activities.SettingsActivity;
import com.renroria.android.ui.activities.SplashActivity;
import com.renroria.android.ui.activities.StepperWizard;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.fragments.AddEmailsFragment;
import com.renroria.android.ui.fragments.WelcomeFragment;
import com.renroria.android.utils.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.RetrofitError;

/**
 * The account and profile jobs, through the app's own screens from where the app opens them,
 * against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends StandInTest {

    @Before
    public void freshInstall() throws Exception {
        FreshStart.reset();
        // The providers are installed on the application before any activity is built, and the
        // Facebook session is logged out so each test starts with no Facebook login.
        AppHost.installProviders((RenroRiaApp) RuntimeEnvironment.getApplication());
        LoginManager.getInstance().logOut();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The message of the dialog the screen shows last, once it shows one other than a progress dialog. */
    static String dialog() {
        // AppHost.waitFor is relied on here to keep polling while the lambda returns null. Both
        // "no dialog yet" and a ProgressDialog give null; ProgressDialog is a subclass of
        // AlertDialog, so it has to be excluded explicitly.
        return AppHost.waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest == null || latest instanceof ProgressDialog ? null : String.valueOf(shadowOf(latest).getMessage());
        });
    }

    /** What the stand-in holds at this path, read with the signed-in user's token. */
    static JsonObject server(String path) throws Exception {
        // The token header is the one the app stored on sign-in, so these reads act as the
        // signed-in user. The body must be a JSON object, or getAsJsonObject throws.
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + path).openConnection();
        c.setRequestProperty("X-VV-Access-Token", AppSettings.getAccessToken());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void signUpCreatesTheAccountAndOpensTheActivationStep() throws Exception {
        // Sign-up starts where the app offers it, on the login screen. AppHost.next must then
        // yield the CreateAccountActivity that login started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.createAccountButton).performClick();
        CreateAccountActivity form = AppHost.next(login, CreateAccountActivity.class);
        type(form, R.id.firstName, "Sam");
        type(form, R.id.lastName, "Lee");
        type(form, R.id.email, "sam@example.com");
        type(form, R.id.password, "pw1");
        type(form, R.id.retypePassword, "pw1");
        form.findViewById(R.id.continueButton).performClick();

        // Continuing opens a second CreateAccountActivity, the activation step. The looper is
        // idled so that it has bound the entered email before its text is read.
        CreateAccountActivity activate = AppHost.next(form, CreateAccountActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sam@example.com", ((TextView) activate.findViewById(R.id.email)).getText().toString());
        // The account must exist on the server under the id of the now-current user, with the
        // first name typed into the form.
        int id = User.getCurrentUser().getUserId();
        assertEquals("Sam", server("/users/" + id).get("FirstName").getAsString());
    }

    @Test
    public void signUpWithAnEmptyOrMalformedFieldIsRefusedOnScreen() {
        // Each click must meet exactly one message. Each new attempt fixes the earlier problem and
        // adds another. The malformed email is reported first even though retypePassword is still
        // empty; then the mismatched passwords; then the emptied last name.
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
        // The account is made with a raw POST and its mail link is never followed, so it stays
        // unverified. The activity then opens directly at its validation step through
        // PARAM_SHOW_VALIDATION.
        AppHost.http("POST", api.url() + "/users", "{\"EmailAddress\":\"unverified@example.com\",\"Password\":\"pw\"}");
        AppHost.logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), "unverified@example.com", "pw");
        CreateAccountActivity activate = Robolectric.buildActivity(CreateAccountActivity.class,
                new Intent().putExtra(CreateAccountActivity.PARAM_SHOW_VALIDATION, true)).setup().get();

        activate.findViewById(R.id.continueButton).performClick();
        // Continuing before the link is followed is refused with the verification-pending message.
        assertEquals(activate.getString(R.string.verification_pending_details), dialog());

        // The resend click runs while standard output is captured. Waiting inside the action for
        // the toast keeps the capture open until the app's call returns, so the printed mail is
        // caught.
        String mail = printed(() -> {
            activate.findViewById(R.id.resendButton).performClick();
            AppHost.waitFor(ShadowToast::getTextOfLatestToast);
        });
        assertEquals("A new verification email has been sent.", ShadowToast.getTextOfLatestToast());
        // The link is cut from the first "http" in the captured text to its end. Fetching it
        // verifies the account, and only then does continuing reach CompleteUserProfileActivity.
        AppHost.http("GET", mail.substring(mail.indexOf("http")).trim(), null);
        activate.findViewById(R.id.continueButton).performClick();
        AppHost.next(activate, CompleteUserProfileActivity.class);
    }

    /** What the stand-in prints while the action runs and the app's call comes back. */
    static String printed(Runnable action) throws Exception {
        // System.out is swapped for a buffer and restored in finally, so the real stream comes
        // back even if the action throws. Autoflush puts each line into the buffer as it is
        // printed.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    @Test
    public void logInWithEmailAndPasswordReachesTheMainScreen() throws Exception {
        // The account is created outside the app; only the login goes through the screen. Success
        // shows both as MainActivity opening and as the signed-in email.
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
        // With no password typed, the login is refused on screen. Next, a wrong password is
        // refused after the server call, and no user is left signed in.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please enter your password.", dialog());

        type(login, R.id.password, "wrong");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("The email address or password is not correct.", dialog());
        assertEquals(null, User.getCurrentUser());
    }

    @Test
    public void facebookLoginWelcomesANewUserAndTakesAKnownOneToTheMainScreen() throws Exception {
        // The server is given fb-kim with this email and name before login. The first login
        // creates the account and shows WelcomeFragment. The second, after signing out of both the
        // app and Facebook, goes straight to MainActivity.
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
        // fb-unknown was never given to the server. The app must show its Facebook error and leave
        // nobody signed in.
        facebookLogin(login, "fb-unknown");
        assertEquals(login.getString(R.string.error_facebook), dialog());
        assertEquals(null, User.getCurrentUser());
    }

    @Test
    public void googleLoginWelcomesANewUserAndTakesAKnownOneToTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On the first login the last name comes from the name claim and the welcome opens with no
        // dialog showing. The same claims a second time, after logout, reach MainActivity.
        googleLogin(login, "{\"sub\":\"g-1\",\"name\":\"Ann Lake\",\"email\":\"ann@example.com\"}");
        CreateAccountActivity welcome = AppHost.next(login, CreateAccountActivity.class);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(welcome.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WelcomeFragment);
        assertEquals("Lake", server("/users/" + User.getCurrentUser().getUserId()).get("LastName").getAsString());

        User.logout(login);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        googleLogin(again, "{\"sub\":\"g-1\",\"name\":\"Ann Lake\",\"email\":\"ann@example.com\"}");
        AppHost.next(again, MainActivity.class);
    }

    @Test
    public void googleLoginThatFailsOrIsRefusedShowsTheError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first refusal is a cancelled result carrying a Google status code. The second is a
        // token that is not JSON claims, which googleLogin passes on unchanged because it does not
        // start with a brace.
        login.findViewById(R.id.googleAuthButton).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                GoogleSignInApi.resultIntent(8));
        assertEquals(login.getString(R.string.error_google), dialog());

        googleLogin(login, "not a token");
        assertEquals(login.getString(R.string.error_google), dialog());
        assertEquals(null, User.getCurrentUser());
    }

    /**
     * Taps the Google button and hands back what Google's sign-in screen returns: the account,
     * with an ID token (a JWT) whose claims are these.
     */
    static void googleLogin(Activity login, String claims) {
        // Earlier dialogs are cleared so a later dialog() call cannot return one of them.
        ShadowAlertDialog.reset();
        login.findViewById(R.id.googleAuthButton).performClick();
        // The for-result start is taken, and the same start is drained from the plain
        // started-activity queue. This way a later look at started activities does not find the
        // sign-in screen.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        // Claims in JSON become a three-part token: a fixed first part, the claims as unpadded
        // URL-safe Base64, and a literal sig part. Any other text is used as the token unchanged.
        String idToken = claims.startsWith("{") ? "e30." + java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".sig" : claims;
        // On text with no email claim the regex does not match, so replaceAll returns the whole
        // string, and that is used as the email.
        String email = claims.replaceAll(".*\"email\":\"([^\"]*)\".*", "$1");
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, GoogleSignInApi.resultIntent(new GoogleSignInAccount(idToken, email)));
    }

    /**
     * Taps the Facebook button and hands back what Facebook's login screen returns for a login
     * that Facebook granted with this token.
     */
    static void facebookLogin(Activity login, String token) throws Exception {
        login.findViewById(R.id.fbLoginButton).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        // The SDK's login request is read back from the started intent.
        // LoginClient.Result.createTokenResult is then called by reflection to build the result
        // Facebook's screen would return. A change to the SDK's extra keys or to that method's
        // signature breaks this helper.
        Parcelable request = asked.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method granted = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        granted.setAccessible(true);
        // The token is built with this string, the app's Facebook application id, a fixed user id,
        // and the public_profile and email permissions.
        AccessToken facebookToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) granted.invoke(null, request, facebookToken));
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    /** A verified account whose profile is not complete yet, signed in as the app does. */
    static int newUser(String email) throws Exception {
        // Creating the user makes the server print the verification mail, which is captured here.
        // Runnable cannot throw checked exceptions, so a failure is rethrown as AssertionError.
        String mail = printed(() -> {
            try {
                AppHost.http("POST", api.url() + "/users", "{\"EmailAddress\":\"" + email + "\",\"Password\":\"pw\",\"FirstName\":\"Lee\",\"LastName\":\"Ray\"}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Following the mailed link verifies the account before it is signed in.
        AppHost.http("GET", mail.substring(mail.indexOf("http")).trim(), null);
        AppHost.logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), email, "pw");
        return User.getCurrentUser().getUserId();
    }

    /** Starts the app as the launcher does and follows the splash to the screen it opens. */
    static <T extends Activity> T start(Class<T> expected) {
        // The looper is advanced by AppHost.SPLASH so the splash's delayed start fires. The screen
        // it opens must be of the expected class.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(AppHost.SPLASH);
        return AppHost.next(splash, expected);
    }

    /** Taps the drawer's row of this name on the main screen. */
    static void drawer(MainActivity main, String name) {
        // The position comes from Navigation.indexOf. The row view is created from the adapter
        // because performItemClick needs one, so the row does not have to be laid out on screen.
        ListView rows = main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView().findViewById(R.id.navigation_list);
        int position = Navigation.indexOf(name);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    @Test
    public void welcomeTakesTheReferralCodeOfAnotherAccount() throws Exception {
        // The first account only supplies a valid referral code. The second, signed in last, is
        // the one that gets welcomed.
        newUser("friend@example.com");
        String code = server("/users/" + User.getCurrentUser().getUserId()).get("ReferralCode").getAsString();
        int id = newUser("invited@example.com");
        CreateAccountActivity welcome = Robolectric.buildActivity(CreateAccountActivity.class,
                new Intent().putExtra(CreateAccountActivity.PARAM_SHOW_WELCOME, true)).setup().get();
        welcome.findViewById(R.id.continueButton).performClick();
        ReferralCodeActivity referral = AppHost.next(welcome, ReferralCodeActivity.class);

        // An unknown code is refused with a dialog and the screen stays. A real code moves on to
        // profile completion and is stored as ReferredBy on the invited account.
        type(referral, R.id.referralCodeView, "NOSUCH");
        referral.findViewById(R.id.submitReferralCodeButton).performClick();
        assertEquals("The code is not valid. Please check you have entered it correctly.", dialog());

        type(referral, R.id.referralCodeView, code);
        referral.findViewById(R.id.submitReferralCodeButton).performClick();
        AppHost.next(referral, CompleteUserProfileActivity.class);
        assertEquals(code, server("/users/" + id).get("ReferredBy").getAsString());
    }

    @Test
    public void completingTheProfileSavesTheAddressAndTheNextStartReachesTheMainScreen() throws Exception {
        int id = newUser("home@example.com");
        // A verified account with an incomplete profile starts on CompleteUserProfileActivity.
        CompleteUserProfileActivity form = start(CompleteUserProfileActivity.class);
        type(form, R.id.address, "12 Elm Street");
        type(form, R.id.city, "Springfield");
        ((Spinner) form.findViewById(R.id.state)).setSelection(14);
        type(form, R.id.zipCode, "62701");
        type(form, R.id.phone, "555-0100");
        form.findViewById(R.id.continueButton).performClick();
        // The same activity swaps in AddEmailsFragment after the address step. Continuing from it
        // with no emails opens the pet preload.
        AppHost.waitFor(() -> form.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AddEmailsFragment ? true : null);
        form.findViewById(R.id.continueButton).performClick();
        PreloadPetsActivity pets = AppHost.next(form, PreloadPetsActivity.class);
        AppHost.next(pets, MainActivity.class);

        // The profile is marked complete on the server asynchronously, so the user is polled until
        // IsProfileComplete is true.
        JsonObject saved = AppHost.waitFor(() -> serverUser(id).get("IsProfileComplete").getAsBoolean() ? serverUser(id) : null);
        // Only the first two letters of the saved state, upper-cased, are compared, so either a
        // code or a name starting with them passes.
        assertEquals("IL", saved.getAsJsonObject("Address").get("State").getAsString().substring(0, 2).toUpperCase());
        assertEquals("555-0100", saved.getAsJsonObject("PhoneNumber").get("PhoneNumber").getAsString());
        // After FreshStart.reset(), starting again must open MainActivity instead of the profile
        // form.
        FreshStart.reset();
        start(MainActivity.class);
    }

    @Test
    public void skippingTheProfileAlsoReachesTheMainScreenOnTheNextStart() throws Exception {
        int id = newUser("skip@example.com");
        CompleteUserProfileActivity form = start(CompleteUserProfileActivity.class);
        // The same menu item is clicked on the address step and again on the next step, once the
        // looper has shown it. Skipping both steps still reaches the pet preload and marks the
        // profile complete on the server.
        shadowOf(form).clickMenuItem(0x5c1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(form).clickMenuItem(0x5c1);
        AppHost.next(form, PreloadPetsActivity.class);
        AppHost.waitFor(() -> serverUser(id).get("IsProfileComplete").getAsBoolean() ? true : null);
        FreshStart.reset();
        start(MainActivity.class);
    }

    @Test
    public void extraEmailAddressesAreAddedAndADuplicateIsShown() throws Exception {
        AppHost.signUp(api.url(), "taken@example.com", "pw");
        int id = newUser("main@example.com");
        CompleteUserProfileActivity form = start(CompleteUserProfileActivity.class);
        shadowOf(form).clickMenuItem(0x5c1);
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.email1, "work@example.com");
        type(form, R.id.email2, "taken@example.com");
        form.findViewById(R.id.continueButton).performClick();
        AppHost.next(form, PreloadPetsActivity.class);

        // other dialogs (progress, saved) come and go around it: waits for the duplicate's answer
        AppHost.waitFor(() -> {
            for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
                if (form.getString(R.string.email_already_in_use).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    return true;
                }
            }
            return null;
        });
        JsonArray saved = serverList("/users/" + id + "/emailaddresses");
        assertEquals(1, saved.size());
        assertEquals("work@example.com", saved.get(0).getAsJsonObject().get("EmailAddress").getAsString());
    }

    /**
     * Wraps server() so it can be called inside waitFor lambdas, turning checked exceptions into
     * AssertionError.
     */
    static JsonObject serverUser(int id) {
        try {
            return server("/users/" + id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void preloadedPetsAreReviewedAndAWrongOneRemoved() throws Exception {
        // Two pets are seeded for the signed-in user. The grid is awaited until both are bound
        // before any row is looked at.
        int id = AppHost.signIn(api, "preload@example.com");
        api.seed(id, "pets", "PetId", "{\"Name\":\"Rex\"}");
        api.seed(id, "pets", "PetId", "{\"Name\":\"Not Mine\"}");
        PreloadPetsActivity pets = Robolectric.buildActivity(PreloadPetsActivity.class).setup().get();
        GridView grid = AppHost.waitFor(() -> {
            GridView g = pets.findViewById(R.id.my_pets_grid);
            return g.getChildCount() == 2 ? g : null;
        });
        for (int i = 0; i < grid.getChildCount(); i++) {
            // the pet's name, then (this grid knows no user) its owner's on a second line
            if (((TextView) grid.getChildAt(i).findViewById(R.id.pet_name)).getText().toString().startsWith("Not Mine\n")) {
                // Clicking save_pet unticks the pet that is to be dropped.
                grid.getChildAt(i).findViewById(R.id.save_pet).performClick();
                // bound again (a scroll, a refresh), the box still shows the pet as going
                assertFalse(((CheckBox) grid.getAdapter().getView(i, grid.getChildAt(i), grid).findViewById(R.id.save_pet)).isChecked());
            }
        }
        pets.findViewById(R.id.continueButton).performClick();
        AppHost.next(pets, MainActivity.class);
        // After continuing, the server's pet list is polled until one pet remains. Its name is
        // compared, so Rex must be the one kept.
        assertEquals("[\"Rex\"]", AppHost.waitFor(() -> {
            JsonArray list = serverList("/users/" + id + "/pets");
            return list.size() == 1 ? "[\"" + list.get(0).getAsJsonObject().get("Name").getAsString() + "\"]" : null;
        }));
    }

    static JsonArray serverList(String path) {
        try {
            return server(path).getAsJsonArray("List");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void myProfileShowsAndSavesNamePhoneAddressAndEmails() throws Exception {
        int id = AppHost.signIn(api, "me@example.com");
        // Two extra emails are seeded. Their rows load after the screen opens, so the list is
        // awaited until both exist.
        api.seed(id, "emailaddresses", "EmailAddressId", "{\"EmailAddress\":\"old@example.com\"}");
        api.seed(id, "emailaddresses", "EmailAddressId", "{\"EmailAddress\":\"gone@example.com\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, "profile");
        MyProfileActivity profile = AppHost.next(main, MyProfileActivity.class);
        assertEquals("Pat", ((EditText) profile.findViewById(R.id.firstName)).getText().toString());
        LinearLayout emails = AppHost.waitFor(() -> ((LinearLayout) profile.findViewById(R.id.emails)).getChildCount() == 2
                ? (LinearLayout) profile.findViewById(R.id.emails) : null);
        ((EditText) ((ViewGroup) emails.getChildAt(0)).getChildAt(0)).setText("new@example.com");
        ((ViewGroup) emails.getChildAt(1)).getChildAt(1).performClick();
        // The first row was edited in place and the second row's remove control clicked.
        // Confirming the dialog must remove that row before saving.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> emails.getChildCount() == 1 ? true : null);
        type(profile, R.id.phone, "555-0199");
        type(profile, R.id.address, "9 Oak Road");
        type(profile, R.id.city, "Dover");
        // The email list on the server is polled until it holds only the renamed address. Phone
        // and address are read once.
        shadowOf(profile).clickMenuItem(R.id.action_save);
        assertEquals(profile.getString(R.string.update_successful), dialog());

        JsonObject saved = server("/users/" + id);
        assertEquals("555-0199", saved.getAsJsonObject("PhoneNumber").get("PhoneNumber").getAsString());
        assertEquals("9 Oak Road", saved.getAsJsonObject("Address").get("Address1").getAsString());
        assertEquals("new@example.com", AppHost.waitFor(() -> {
            JsonArray list = serverList("/users/" + id + "/emailaddresses");
            String first = list.get(0).getAsJsonObject().get("EmailAddress").getAsString();
            return list.size() == 1 && first.startsWith("new") ? first : null;
        }));
        // A second MyProfileActivity must show the saved city, phone and single email.
        MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("Dover", ((EditText) again.findViewById(R.id.city)).getText().toString());
        assertEquals("555-0199", ((EditText) again.findViewById(R.id.phone)).getText().toString());
        assertEquals("new@example.com", AppHost.waitFor(() -> {
            LinearLayout rows = again.findViewById(R.id.emails);
            return rows.getChildCount() == 1 ? ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString() : null;
        }));
        // a second save updates the saved address
        type(again, R.id.city, "Kent");
        shadowOf(again).clickMenuItem(R.id.action_save);
        // Exactly one stored address containing Kent means the second save added no new address.
        AppHost.waitFor(() -> api.list(id, "addresses").toString().contains("Kent") ? true : null);
        assertEquals(1, api.list(id, "addresses").size());
    }

    @Test
    public void changingThePasswordLetsOnlyTheNewOneLogIn() throws Exception {
        AppHost.signIn(api, "pw@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, "profile");
        MyProfileActivity profile = AppHost.next(main, MyProfileActivity.class);
        // The password fields are shown after the looper runs. A mismatched retype is caught on
        // screen as newPassword's error. A wrong old password is then refused with
        // password_update_error.
        profile.findViewById(R.id.changePasswordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(profile, R.id.oldPassword, "wrong!");
        type(profile, R.id.newPassword, "better1");
        type(profile, R.id.retypePassword, "better2");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        assertEquals("The passwords do not match.", String.valueOf(((EditText) profile.findViewById(R.id.newPassword)).getError()));

        type(profile, R.id.retypePassword, "better1");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        assertEquals(profile.getString(R.string.password_update_error), dialog());
        // The new password must not appear in the serialized current user after the refused
        // change.
        assertFalse(new com.google.gson.Gson().toJson(User.getCurrentUser()).contains("better1"));

        type(profile, R.id.oldPassword, "secret");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        // The error dialog is still the latest when this wait begins, so the dialog is polled
        // until it is something else.
        assertEquals(profile.getString(R.string.update_successful), AppHost.waitFor(() ->
                dialog().equals(profile.getString(R.string.password_update_error)) ? null : dialog()));
        // The new password logs in. The old one must be refused with HTTP 401, which surfaces as a
        // RetrofitError from AppHost.logIn.
        AppHost.logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), "pw@example.com", "better1");
        try {
            AppHost.logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), "pw@example.com", "secret");
            fail("the old password still logs in");
        } catch (RetrofitError refused) {
            assertEquals(401, refused.getResponse().getStatus());
        }
    }

    @Test
    public void promoCodeFromTheProfileIsApplied() throws Exception {
        // The first account supplies a valid code. The second account, signed in after it, applies
        // that code from its own profile.
        AppHost.signIn(api, "promo-giver@example.com");
        String code = server("/users/" + User.getCurrentUser().getUserId()).get("ReferralCode").getAsString();
        int id = AppHost.signIn(api, "promo@example.com");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.promoCodeButton).performClick();
        ProfilePromoCodeActivity promo = AppHost.next(profile, ProfilePromoCodeActivity.class);
        type(promo, R.id.referralCodeView, code);
        promo.findViewById(R.id.submitReferralCodeButton).performClick();
        // Success shows as a toast and as the promo screen finishing, and the server stores the
        // code as ReferredBy.
        assertEquals("Your promo code has been applied.", AppHost.waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(promo.isFinishing());
        assertEquals(code, server("/users/" + id).get("ReferredBy").getAsString());
    }

    @Test
    public void communicationSettingsAreSavedAndShownOnReopening() throws Exception {
        int id = AppHost.signIn(api, "settings@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, "communication_settings");
        SettingsActivity settings = AppHost.next(main, SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The switch is awaited until it exists and then until it is clickable. The click must
        // turn email notifications on in the server's petownerpreference.
        Switch email = AppHost.waitFor(() -> settings.findViewById(R.id.emailNotificationsSwitch));
        AppHost.waitFor(() -> email.isClickable() ? true : null);
        email.performClick();
        AppHost.waitFor(() -> serverSettings(id).get("Email").getAsBoolean() ? true : null);

        // Reopening from the drawer must show email on and SMS still off.
        drawer(main, "communication_settings");
        SettingsActivity again = AppHost.next(main, SettingsActivity.class);
        assertTrue(AppHost.waitFor(() -> ((Switch) again.findViewById(R.id.emailNotificationsSwitch)).isChecked() ? true : null));
        assertFalse(((Switch) again.findViewById(R.id.smsNotificationsSwitch)).isChecked());
    }

    static JsonObject serverSettings(int id) {
        try {
            return server("/users/" + id + "/petownerpreference");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void logOutFromTheDrawerLeadsToLoginNowAndOnTheNextStart() throws Exception {
        // With nobody signed in, the start opens StepperWizard. Two Next taps and Got it lead to
        // login.
        AppHost.signUp(api.url(), "bye@example.com", "pw");
        StepperWizard wizard = start(StepperWizard.class);
        wizard.findViewById(R.id.btn_next).performClick();
        wizard.findViewById(R.id.btn_next).performClick();
        wizard.findViewById(R.id.btn_got_it).performClick();
        LoginActivity login = AppHost.next(wizard, LoginActivity.class);
        type(login, R.id.email, "bye@example.com");
        type(login, R.id.password, "pw");
        login.findViewById(R.id.loginButton).performClick();
        MainActivity main = AppHost.next(login, MainActivity.class);

        // Signing out asks for confirmation. Afterwards login opens, no user remains, and a fresh
        // start also opens on login.
        drawer(main, "sign_out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.next(main, LoginActivity.class);
        assertEquals(null, User.getCurrentUser());
        FreshStart.reset();
        start(LoginActivity.class);
    }
}
