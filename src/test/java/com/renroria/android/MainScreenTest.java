package com.renroria.android;

import static com.renroria.android.AppHost.SPLASH;
import static com.renroria.android.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.github.stkent.amplify.tracking.Amplify;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.constants.Navigation;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.AuthWebViewActivity;
import com.renroria.android.ui.activities.EditPetActivity;
import com.renroria.android.ui.activities.FeaturesActivity;
import com.renroria.android.ui.activities.HelpActivity;
import com.renroria.android.ui.activities.IntroActivity;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.MyFamilyActivity;
import com.renroria.android.ui.activities.MyProfileActivity;
import com.renroria.android.ui.activities.PetRequestRefillActivity;
import com.renroria.android.ui.activities.SettingsActivity;
import com.renroria.android.ui.activities.SplashActivity;
import com.renroria.android.ui.activities.SubmitClaimActivity;
import com.renroria.android.ui.activities.VetSearchMapActivity;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.ui.fragments.FeaturesFragment;
import com.renroria.android.ui.fragments.PetAppointmentsFragment;
import com.renroria.android.ui.fragments.PetsNavigationFragment;
import com.renroria.android.ui.fragments.RequestRefillVetListFragment;
import com.renroria.android.ui.fragments.SharePetMedicalRecordsFragment2;
import com.renroria.android.ui.fragments.WebViewFragment;
import com.renroria.android.ui.fragments.urbanairship.InboxFragment;
import com.renroria.android.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's jobs, from the launcher as the app reaches MainActivity, against the
 * API stand-in: tabs by the user's client vets, the drawer, deep links, the features tour, the
 * install-referrer intro, the rating prompt, analytics and the constants.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StandInTest {

    /**
     * Id of the user signed in by the latest start call; idAndToken and the store URL read it, so
     * a test that calls start several times checks against its last user.
     */
    private int userId;

    @Before
    public void freshInstall() throws Exception {
        // Resets AppSettings' statics to this test's app and clears what an earlier test left on
        // the shared main looper before this test's providers are created.
        FreshStart.reset();
        // Creates the manifest's content providers, which Robolectric would otherwise leave out.
        AppHost.installProviders((RenroRiaApp) RuntimeEnvironment.getApplication());
    }

    /** Signs a new user in, gives it these client vets and starts the app from the launcher to the main screen. */
    private MainActivity start(String email, String... vets) throws Exception {
        // signIn uses the password "secret" and answers the id of the current user after login.
        userId = AppHost.signIn(api, email);
        for (String vet : vets) {
            // PracticeId is "4" followed by the name's length, so "Oak Clinic" (10 characters)
            // gets 410 and "Elm Animal Hospital" (19) gets 419; a name containing "Store" also
            // gets the OnlinePharmacy setting set to true.
            api.seed(userId, "vets", "Id", "{\"Name\":\"" + vet + "\",\"PracticeId\":4" + vet.length() + ",\"IsClient\":true" + (vet.contains("Store")
                    ? ",\"Settings\":[{\"Type\":\"Setting\",\"Name\":\"OnlinePharmacy\",\"Value\":\"true\"}]" : "") + "}");
        }
        // The launcher screen, as a device starts the app.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles the main looper for the longest splash, so the splash has its chance to move on
        // before next starts waiting.
        shadowOf(Looper.getMainLooper()).idleFor(SPLASH);
        // next waits up to 10 s for a started intent and fails unless it names MainActivity.
        return next(splash, MainActivity.class);
    }

    /** Starts the main screen as a link or a caller does, with this intent's data and extras. */
    private static MainActivity startWith(Intent intent) {
        // setClass replaces any component the intent had but keeps its action, data and extras, so
        // the same intent can carry a link or a caller's extras.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens the app's link to this screen as the system does: its VIEW intent resolves to the main screen. */
    private static MainActivity link(String screen) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("renroria://app/" + screen)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves through the manifest's intent filters, so a filter that stops matching fails
        // the next line.
        ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(MainActivity.class.getName(), found.name);
        // Builds the screen from the intent with the resolved component set, as the system would
        // deliver it.
        return Robolectric.buildActivity(MainActivity.class, view.setClassName(found.packageName, found.name)).setup().get();
    }

    private static Fragment shown(MainActivity main) {
        // Idling first lets pending fragment transactions commit before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a visible fragment in the R.id.content container counts; a hidden tab fragment
            // that is still attached is passed over.
            if (f.getId() == R.id.content && f.isVisible()) {
                return f;
            }
        }
        // No visible fragment in the content container.
        return null;
    }

    private static Fragment tab(MainActivity main, int tabId) {
        // Clicks the bottom menu item with this id, then reads the fragment it leaves shown.
        main.findViewById(tabId).performClick();
        return shown(main);
    }

    /** The first WebView under this view, or null. */
    static WebView webView(View view) {
        // Depth first, so the first WebView in child order wins.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop runs only for a ViewGroup; any other view has no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** The URL that reached loadUrl in the first WebView under this view. */
    static String loaded(View view) {
        // getLastLoadedUrl reports only URLs passed to loadUrl, not pages reached by navigating
        // inside the WebView.
        return shadowOf(webView(view)).getLastLoadedUrl();
    }

    private static String loaded(Fragment fragment) {
        return loaded(fragment.getView());
    }

    /** Starts the activity that the main screen started, checks its class and answers the URL its page loaded. */
    private static String page(MainActivity main, Class<? extends Activity> expected) throws Exception {
        // Consumes the intent that main started, so the next call to page or
        // getNextStartedActivity sees only later starts.
        Activity screen = next(main, expected);
        // Lets the new screen's fragment create its WebView and call loadUrl.
        shadowOf(Looper.getMainLooper()).idle();
        return loaded(screen.getWindow().getDecorView());
    }

    private String idAndToken() {
        // Reads the token at call time, so it must come after start has logged the user in, e.g.
        // "id=12&token=<token>".
        return "id=" + userId + "&token=" + AppSettings.getAccessToken();
    }

    private static ListView drawerList(MainActivity main) {
        // The list inside the drawer fragment, which lives in its own container rather than in
        // R.id.content.
        return main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView().findViewById(R.id.navigation_list);
    }

    private static void drawer(MainActivity main, String id) {
        ListView list = drawerList(main);
        // Navigation.indexOf maps the item's id string to its row, so the test follows the order
        // in the constants.
        int position = Navigation.indexOf(id);
        // Builds the row's view through the adapter and clicks it with the position as both
        // position and id, as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void tabsSwitchTheContentAndAUserWithoutAClientVetGetsTheUnaffiliatedPages() throws Exception {
        // A user with no client vets.
        MainActivity main = start("tabs@example.com");
        assertTrue(shown(main) instanceof PetsNavigationFragment);

        // With no client vet the appointments tab shows a WebViewFragment on the unaffiliated page
        // rather than PetAppointmentsFragment.
        Fragment appointments = tab(main, R.id.menu_item_appointments);
        assertTrue(appointments instanceof WebViewFragment);
        assertEquals("https://my.petapp.example/app/UnaffiliatedAppt.aspx?" + idAndToken(), loaded(appointments));
        Fragment refills = tab(main, R.id.menu_item_refills);
        assertEquals("https://my.petapp.example/app/Unaffiliatedrefill.aspx?" + idAndToken(), loaded(refills));
        // The remaining tabs are native fragments, and the last click checks that the pets tab can
        // be shown again.
        assertTrue(tab(main, R.id.menu_item_share_records) instanceof SharePetMedicalRecordsFragment2);
        assertTrue(tab(main, R.id.menu_item_notifications) instanceof InboxFragment);
        assertTrue(tab(main, R.id.menu_item_pets) instanceof PetsNavigationFragment);
    }

    @Test
    public void tabsFollowTheUsersClientVets() throws Exception {
        // One plain client vet: appointments become a native fragment.
        MainActivity one = start("onevet@example.com", "Oak Clinic");
        assertTrue(tab(one, R.id.menu_item_appointments) instanceof PetAppointmentsFragment);
        // With one vet, refills starts PetRequestRefillActivity instead of showing a fragment in
        // the content container.
        tab(one, R.id.menu_item_refills);
        assertEquals(PetRequestRefillActivity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());

        // A vet whose settings turn OnlinePharmacy on.
        MainActivity store = start("store@example.com", "Store Clinic");
        tab(store, R.id.menu_item_refills);
        // With the pharmacy setting, refills opens an authenticated web page in
        // AuthWebViewActivity.
        Intent storePage = shadowOf(store).getNextStartedActivity();
        assertEquals(AuthWebViewActivity.class.getName(), storePage.getComponent().getClassName());
        // userId and the current user are the store user's here because start just replaced them;
        // the practice id is that user's only client vet's id.
        assertEquals("https://my.petapp.example/ClientPractice/Store/" + userId + "?token=" + AppSettings.getAccessToken()
                + "&practiceid=" + User.getCurrentUser().getClientVets().get(0).getId(), storePage.getStringExtra("url"));

        // Two client vets: refills shows a list to pick the vet from.
        MainActivity two = start("twovets@example.com", "Oak Clinic", "Elm Animal Hospital");
        assertTrue(tab(two, R.id.menu_item_refills) instanceof RequestRefillVetListFragment);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndPages() throws Exception {
        // a device grants the manifest's INTERNET permission at install (the Facebook dialog checks it)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // A user without client vets, so the drawer shows the items that need none.
        MainActivity main = start("drawer@example.com");
        String[][] screens = {{"profile", MyProfileActivity.class.getName()}, {"vet_search", VetSearchMapActivity.class.getName()},
                {"help", HelpActivity.class.getName()}, {"friends", MyFamilyActivity.class.getName()},
                {"communication_settings", SettingsActivity.class.getName()}, {"submit_claim", SubmitClaimActivity.class.getName()}};
        // Each item's id is the assertion message, so a failure names the row.
        for (String[] screen : screens) {
            drawer(main, screen[0]);
            assertEquals(screen[0], screen[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The record request and ScratchPay pages carry the user's id; the rest are fixed URLs.
        String[][] pages = {{"vet", "https://my.petapp.example/app/requestmyrecords.aspx?" + idAndToken()},
                {"scratch_pay", "https://my.petapp.example/scratchPay/Process/" + userId},
                {"about", "https://petapp.example/pet-owners/"}, {"terms", "https://my.petapp.example/app/terms.html"},
                {"privacy", "https://my.petapp.example/app/privacypolicy.html"}, {"insurance", "https://petapp.example/insurance"}};
        for (String[] page : pages) {
            drawer(main, page[0]);
            // page consumes each WebViewActivity intent, so every item is checked against its own
            // start.
            assertEquals(page[0], page[1], page(main, WebViewActivity.class));
        }

        // Offers opens in a custom tab: a VIEW intent whose session extra marks it for a
        // custom-tab browser.
        drawer(main, "offers");
        Intent customTab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, customTab.getAction());
        assertEquals("https://petapp.example/offers", customTab.getDataString());
        assertTrue(customTab.hasExtra("android.support.customtabs.extra.SESSION"));

        // the media store takes the share image, as a device's media provider would
        Uri image = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // Collects whatever the app writes to the image's content URI; without it the write has
        // nowhere to go.
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(main.getContentResolver()).registerOutputStream(image, stored);
        drawer(main, "shared");
        // Waits up to 5 s on the looper and the clock, since the image is written before the
        // chooser starts.
        Intent chooser = AppHost.startedBy(main, 5000);
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I keep my pets' records and reminders in PetApp.", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Checks that the app wrote the image's bytes, not only that it passed the URI along.
        assertTrue(stored.size() > 0);

        // Opens the share dialog through the SDK, which starts its own activity with the link in a
        // Bundle.
        drawer(main, "share_facebook");
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertTrue(facebook.getExtras().toString().contains("action=feed, params=Bundle[{link=https://www.petapp.example}]"));

        // The add-pet button sits in the drawer fragment's own view, not in the list.
        main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView().findViewById(R.id.add_pet_button).performClick();
        assertEquals(EditPetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Adding a pet starts a screen and leaves the pets tab in place.
        assertTrue(shown(main) instanceof PetsNavigationFragment);

        // Sign-out asks first; the latest dialog is that confirmation.
        drawer(main, "sign_out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the sign-out's posted work run before the new screen and the token are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Signing out clears the stored access token.
        assertNull(AppSettings.getAccessToken());
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        // Links need a signed-in user; the screen start returns is not used.
        start("links@example.com");
        assertTrue(shown(link("pets")) instanceof PetsNavigationFragment);
        assertTrue(shown(link("appointments")) instanceof WebViewFragment);
        assertTrue(shown(link("notifications")) instanceof InboxFragment);
        // An id with no matching screen is expected to start VetSearchMapActivity.
        String[][] screens = {{"friends", MyFamilyActivity.class.getName()}, {"profile", MyProfileActivity.class.getName()},
                {"features", FeaturesActivity.class.getName()}, {"addpet", EditPetActivity.class.getName()},
                {"nosuch", VetSearchMapActivity.class.getName()}};
        for (String[] screen : screens) {
            // Each link builds its own MainActivity, so its started intent is read from that
            // instance.
            MainActivity main = link(screen[0]);
            assertEquals(screen[0], screen[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        String[][] pages = {{"about", "https://petapp.example/pet-owners/"}, {"terms", "https://my.petapp.example/app/terms.html"},
                {"privacy", "https://my.petapp.example/app/privacypolicy.html"}};
        for (String[] page : pages) {
            // page waits for the WebViewActivity that the linked MainActivity starts and answers
            // its loaded URL.
            assertEquals(page[0], page[1], page(link(page[0]), WebViewActivity.class));
        }
    }

    @Test
    public void theFeaturesLinkShowsTheToursPages() throws Exception {
        MainActivity main = start("features@example.com");
        // The link's MainActivity hands on to FeaturesActivity, which next starts and returns.
        FeaturesActivity features = next(link("features"), FeaturesActivity.class);
        Fragment tour = features.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(tour instanceof FeaturesFragment);
        // The tour has at least one page in its pager.
        assertTrue(((ViewPager) tour.getView().findViewById(R.id.pager)).getAdapter().getCount() > 0);
        // Skip ends the tour by finishing its activity.
        tour.getView().findViewById(R.id.skip_button).performClick();
        assertTrue(features.isFinishing());
    }

    /** Answers the main screen's referrer client as the Play Store's would, with this referrer. */
    private static void referrer(MainActivity main, String referrer) throws Exception {
        // The referrer string goes in under the key that ReferrerDetails reads.
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        // Reports ready at once and never connects, so no binding to a store service is attempted.
        InstallReferrerClient client = new InstallReferrerClient() {
            @Override
            public void startConnection(InstallReferrerStateListener listener) {
            }

            @Override
            public void endConnection() {
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public ReferrerDetails getInstallReferrer() {
                return new ReferrerDetails(details);
            }
        };
        // Puts the client in the field that MainActivity reads when setup finishes, replacing the
        // one it made.
        Field field = MainActivity.class.getDeclaredField("mReferrerClient");
        field.setAccessible(true);
        field.set(main, client);
        // Calls the listener directly, as the client does once it connects.
        main.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK);
    }

    @Test
    public void anInstallReferrerLeadsToTheIntroWithItsUrlOnce() throws Exception {
        // The screen from start has had no referrer yet.
        MainActivity main = start("referred@example.com");
        // A referrer with source, medium and term.
        referrer(main, "utm_source=friend&utm_medium=referral&utm_term=pat");
        // The referrer answered on one screen leads the next start of MainActivity to
        // IntroActivity with the raw referrer as its url extra.
        Intent intro = shadowOf(startWith(new Intent())).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("utm_source=friend&utm_medium=referral&utm_term=pat", intro.getStringExtra("com.renroria.android.url"));
        // A second start opens no intro, so the referrer is used once.
        MainActivity second = startWith(new Intent());
        assertNull(shadowOf(second).getNextStartedActivity());
        // the store's client answers the same referrer at every start
        referrer(second, "utm_source=friend&utm_medium=referral&utm_term=pat");
        assertNull(shadowOf(startWith(new Intent())).getNextStartedActivity());
    }

    @Test
    public void noReferrerOrOneWithoutMediumAndTermLeadsToNoIntro() throws Exception {
        MainActivity main = start("unreferred@example.com");
        // A client that cannot read a referrer must not lead to an intro.
        main.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
        // A referrer with medium but no utm_term leads to none either.
        referrer(main, "utm_source=google-play&utm_medium=organic");
        assertNull(shadowOf(startWith(new Intent())).getNextStartedActivity());
    }

    /** A records request as RequestRecordsFragment ends one: the event counted and the app's referring event set. */
    private static void recordsRequested() {
        // Counts the event as the rating prompt library tracks it.
        Amplify.getSharedInstance().notifyEventTriggered(SignificantEvent.RECORDS_REQUEST);
        // The referring event tells the next MainActivity which prompt to show.
        RenroRiaApp.get(RuntimeEnvironment.getApplication()).setReferringEvent(SignificantEvent.RECORDS_REQUEST.name());
    }

    /** A claim as InsuranceClaimFragment ends one. */
    private static void claimSubmitted() {
        // Same as recordsRequested, for the claim event, which has its own prompt record.
        Amplify.getSharedInstance().notifyEventTriggered(SignificantEvent.NATIONWIDE_CLAIM);
        RenroRiaApp.get(RuntimeEnvironment.getApplication()).setReferringEvent(SignificantEvent.NATIONWIDE_CLAIM.name());
    }

    @Test
    public void theRatingPromptShowsAfterARecordsRequestAndNotAgainWithinTheCooldown() throws Exception {
        MainActivity main = start("rating@example.com");
        // A fresh user with no event sees no prompt.
        View prompt = main.findViewById(R.id.prompt_view);
        assertEquals(View.GONE, prompt.getVisibility());

        recordsRequested();
        // The prompt is chosen when MainActivity starts, so a new instance is needed.
        main = startWith(new Intent());
        prompt = main.findViewById(R.id.prompt_view);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Clears the log so the next check sees only the tracker hit from this click.
        ShadowLog.clear();
        ((ViewGroup) ((ViewGroup) prompt).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("Action=User Indicated Positive Opinion, Category=vvRatingPrompt"));
        // Answering the prompt clears the app's referring event.
        assertNull(RenroRiaApp.get(main).getReferringEvent());

        recordsRequested();
        // A second records request right away falls inside that event's cooldown.
        assertEquals(View.GONE, startWith(new Intent()).findViewById(R.id.prompt_view).getVisibility());

        // a claim's prompt has its own cooldown
        claimSubmitted();
        // The claim has not been prompted yet, so its prompt shows despite the records cooldown.
        assertEquals(View.VISIBLE, startWith(new Intent()).findViewById(R.id.prompt_view).getVisibility());
        claimSubmitted();
        assertEquals(View.GONE, startWith(new Intent()).findViewById(R.id.prompt_view).getVisibility());

        // another request eight days on
        recordsRequested();
        Context app = RuntimeEnvironment.getApplication();
        // Backdates the time the records prompt was last shown to eight days ago, which the next
        // start takes as past the cooldown.
        app.getSharedPreferences("amplify_events", Context.MODE_PRIVATE).edit().putLong("PROMPT_SHOWN_FOR_RECORDS_REQUEST_last_time",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        assertEquals(View.VISIBLE, startWith(new Intent()).findViewById(R.id.prompt_view).getVisibility());
    }

    @Test
    public void analyticsSetsTheUserUpAtLoginAndSendsScreensAndEvents() throws Exception {
        // Signs up without logging in, so the login screen does the login.
        AppHost.signUp(api.url(), "analytics@example.com", "secret3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("analytics@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret3");
        // The login's answer comes back through the looper; next idles it until MainActivity
        // starts.
        login.findViewById(R.id.loginButton).performClick();
        MainActivity main = next(login, MainActivity.class);
        String id = String.valueOf(User.getCurrentUser().getUserId());
        // Analytics identify the user and their profile by the user id as a string.
        assertEquals(id, Analytics.get().getDistinctId());
        assertEquals(id, Analytics.get().getPeople().getDistinctId());

        // Drops the login's hits so only the tab's hits are checked.
        ShadowLog.clear();
        tab(main, R.id.menu_item_notifications);
        String hits = ShadowLog.getLogsForTag("Tracker").toString();
        // The hit dump is the message, so a failure shows what was sent.
        assertTrue(hits, hits.contains("Action=View, Category=vvNotifications, HitType=event"));
        assertTrue(hits, hits.contains("HitType=screenview, ScreenName=Inbox"));
    }

    @Test
    public void theDrawerShowsTheConstantsMenuItemsAndTheBundledConstantsStandInWhenTheApiIsDown() throws Exception {
        MainActivity main = start("constants@example.com");
        ListView list = drawerList(main);
        // The sixth row's title as the adapter renders it.
        assertEquals("Pet Insurance Quote", ((TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.navigation_text)).getText().toString());
        // The seventh menu item in the constants as loaded.
        assertEquals("Special Offers", Navigation.getMenuItems().get(6).getTitle());

        int port = Integer.parseInt(api.url().replaceFirst(".*:", ""));
        api.stop();
        try {
            // Clears saved constants so nothing cached can answer in place of the bundled data.
            AppSettings.sharedPreferences.edit().clear().commit();
            // Reloads AppSettings' statics so they do not hold what the cleared preferences had.
            FreshStart.reset();
            // The update fails while the server is down, leaving the bundled constants in use.
            DataService.update(main);
            // Two seconds let the failed request's callback reach the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("Dog", DataService.getSpecies(1).getName());
            // The bundled data has no insurance item in the drawer.
            assertTrue(Navigation.indexOf("insurance") < 0);
        } finally {
            // Restarts on the same port so the server StandInTest set up stays reachable.
            api.start(port);
        }
    }
}
