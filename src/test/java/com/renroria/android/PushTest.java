/*
 * Drives the app's push handling end to end under Robolectric. Each test starts from a reset
 * install and signs an account in through the splash screen. It then hands rich pushes to the
 * Urban Airship push manager and checks what follows: the notification, the in-app dialog, the
 * inbox tab's badge, the home screen widget, or the activity that a tapped notification starts.
 * The helpers share the application and the userId that signedIn records, and the api seeding
 * calls need that id, so signedIn must run before any seed. The main looper is idled after each
 * step, so that work posted by delivery or clicks has run before the assertions.
 */
package com.renroria.android;

import static com.renroria.android.AppHost.SPLASH;
import static com.renroria.android.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.roughike.bottombar.BottomBarTab;
import com.renroria.android.constants.Navigation;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.activities.EditPetActivity;
import com.renroria.android.ui.activities.EditPetNoteActivity;
import com.renroria.android.ui.activities.EditPetReminderActivity;
import com.renroria.android.ui.activities.EditUserPetMedicalRecordActivity;
import com.renroria.android.ui.activities.InviteFamilyActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.MedicalRecordsActivity;
import com.renroria.android.ui.activities.PetActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.ui.activities.PetNotesActivity;
import com.renroria.android.ui.activities.PetRemindersActivity;
import com.renroria.android.ui.activities.PetRequestRefillActivity;
import com.renroria.android.ui.activities.RequestRecordsActivity;
import com.renroria.android.ui.activities.SplashActivity;
import com.renroria.android.ui.activities.UAMessageActivity;
import com.renroria.android.ui.activities.VetActivity;
import com.renroria.android.ui.activities.urbanairship.MessageActivity;
import com.renroria.android.ui.fragments.urbanairship.InboxFragment;
import com.renroria.android.ui.widget.RichPushWidgetProvider;
import com.renroria.android.utils.AppSettings;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.richpush.RichPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Push and the inbox: pushes handed to the Urban Airship stand-in as the push service
 * would deliver them, through the app's notification factory, PushReceiver and screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {

    /**
     * The Robolectric application that the helpers use for the notification manager, assets,
     * widgets and the record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only valid after signedIn has run in the same test; the seed calls use it to attach pets,
     * vets and reminders to the signed-in account.
     */
    private int userId;

    /**
     * Runs before each test: first FreshStart.reset, then the app's providers are installed on
     * this same application, in that order.
     */
    @Before
    public void freshInstall() throws Exception {
        FreshStart.reset();
        AppHost.installProviders((RenroRiaApp) app);
    }

    /**
     * Records the signed-in account's id, runs the splash screen, and answers the MainActivity
     * that the splash goes on to start.
     */
    private MainActivity signedIn(String email) throws Exception {
        userId = AppHost.signIn(api, email);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor advances the looper clock by SPLASH, so that work the splash posted with a delay
        // runs now instead of never.
        shadowOf(Looper.getMainLooper()).idleFor(SPLASH);
        return next(splash, MainActivity.class);
    }

    /** Hands the app a rich push as the push service would: its message id and alert (the message's title), and its extras. */
    private static int push(String id, String alert, String... extras) {
        Bundle bundle = new Bundle();
        bundle.putString(PushMessage.EXTRA_ALERT, alert);
        bundle.putString(PushMessage.EXTRA_RICH_PUSH_ID, id);
        // The extras are read as key/value pairs. For example, ("PetId", "5") puts PetId=5 when
        // i=0. An odd count reads past the end of the array and throws.
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        // The message URL is the fixed prefix plus the id, so later checks can predict which page
        // a message loads. The answered int is the id used to look up the posted notification.
        int notification = UAirship.shared().getPushManager().deliver(bundle,
                new RichPushMessage(id, alert, bundle, "https://messages.petapp.example/" + id));
        // Idling lets the dialog, badge and widget updates that delivery posts to the main thread
        // happen before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return notification;
    }

    /**
     * Reads the posted notification back from Robolectric's shadow NotificationManager, by the id
     * that push answered.
     */
    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** Taps the notification of a push with these extras, and answers the screen it leads to. */
    private Intent open(String... extras) throws Exception {
        // The message id is "m", then the extras count, then the last extra. So
        // open("NotificationTypeId", "1", "PetId", "5") pushes "m45". Calls with equal count and
        // last value share an id, and an empty extras array throws here. The content intent is
        // fired as a tap would fire it.
        notification(push("m" + extras.length + extras[extras.length - 1], "Open me", extras)).contentIntent.send();
        // Routing can wait on API calls first, so the started activity is taken through
        // AppHost.waitFor and is not read once straight away.
        return AppHost.waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    /**
     * Walks the shown dialogs newest first and answers the first one whose context wraps this
     * activity, so dialogs that belong to other activities are skipped. It answers null when none
     * match.
     */
    private static Dialog dialogOf(MainActivity main) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // The cast assumes each dialog's context is a ContextWrapper; any other context fails
            // with a ClassCastException.
            if (((ContextWrapper) dialogs.get(i).getContext()).getBaseContext() == main) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * The bottom bar's notifications tab. Its badge count is what the tests read as the unread
     * message count.
     */
    private static BottomBarTab inboxTab(MainActivity main) {
        return main.findViewById(R.id.menu_item_notifications);
    }

    /**
     * Clicks the tab and idles so that the fragment switch is applied, then finds the inbox
     * fragment. It answers null if no inbox is showing.
     */
    private static Fragment inbox(MainActivity main) {
        inboxTab(main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return findInbox(main);
    }

    private static Fragment findInbox(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a visible InboxFragment counts, so one that was added but is hidden is passed
            // over.
            if (f instanceof InboxFragment && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aPushWhileTheMainScreenShowsAsksToViewItAndLeadsToTheInboxTab() throws Exception {
        MainActivity main = signedIn("arrives@example.com");
        push("m1", "Rex is due for a checkup");

        // A push arriving while the main screen is in front should raise an AlertDialog on that
        // activity and bump the badge to 1.
        AlertDialog dialog = (AlertDialog) dialogOf(main);
        assertEquals("New Message", shadowOf(dialog).getTitle().toString());
        assertEquals(1, inboxTab(main).getBadgeCount());
        // The idle after the click lets the tab switch land before findInbox looks for the visible
        // fragment.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findInbox(main) instanceof InboxFragment);
    }

    /**
     * The explicit target class of the intent; an intent without a component would throw a
     * NullPointerException here.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void anOpenedNotificationRoutesByItsTypeAfterTheApiCalls() throws Exception {
        signedIn("routes@example.com");
        // Answers the UserFamilyId of a pending family request, which type 2 takes as its FamilyId
        // extra.
        String link = askToJoinFamily("asks@example.com", "routes@example.com");
        JsonObject rex = api.seed(userId, "pets", "PetId", "{\"Name\":\"Rex\"}");
        String pet = rex.get("PetId").getAsString();
        // PracticeId 77 matches the PracticeId extra sent with types 8 and 9, so both can find
        // this vet.
        api.seed(userId, "vets", "Id", "{\"Name\":\"Oak Clinic\",\"PracticeId\":77,\"IsClient\":true}");

        Intent reminders = open("NotificationTypeId", "1", "PetId", pet);
        assertEquals(PetRemindersActivity.class.getName(), screen(reminders));
        assertEquals("Rex", ((Pet) reminders.getSerializableExtra("pet")).getName());
        // Type 3 lands on MainActivity with PARAM_SCREEN set to the friends index; -1 would mean
        // the extra is absent.
        assertEquals(Navigation.indexOf("friends"), open("NotificationTypeId", "3").getIntExtra(MainActivity.PARAM_SCREEN, -1));
        Intent records = open("NotificationTypeId", "4", "PetId", pet);
        assertEquals(MedicalRecordsActivity.class.getName(), screen(records));
        assertEquals("Rex", ((Pet) records.getSerializableExtra("pet")).getName());
        Intent friend = open("NotificationTypeId", "2", "FamilyId", link);
        assertEquals(InviteFamilyActivity.class.getName(), screen(friend));
        assertEquals("asks@example.com", ((UserFamily) friend.getParcelableExtra("com.renroria.android.userFamily")).getFromUser().getEmail());
        String reminder = api.seed(userId, "pets/" + pet + "/reminders", "UserPetReminderId", "{\"Name\":\"Dental cleaning\"}")
                .get("UserPetReminderId").getAsString();
        // Type 8 combines pet, reminder and practice. The appointment text it builds must end with
        // a newline and then the reminder's name.
        Intent appointment = open("NotificationTypeId", "8", "PetId", pet, "ReminderId", reminder, "PracticeId", "77");
        PetAppointmentRequestDataObject request = (PetAppointmentRequestDataObject) appointment.getSerializableExtra("dataObject");
        assertEquals(PetAppointmentRequestActivity.class.getName(), screen(appointment));
        assertEquals("Rex", request.getPet().getName());
        assertEquals(77, request.getRequest().getPracticeId());
        assertTrue(request.getRequest().getAppointmentText().endsWith("\nDental cleaning"));
        Intent vet = open("NotificationTypeId", "9", "PracticeId", "77");
        assertEquals(VetActivity.class.getName(), screen(vet));
        assertEquals("Oak Clinic", ((UserVet) vet.getSerializableExtra("vet")).getName());

        // Types 10 and 11 first lead to MainActivity. startFrom sets that activity up from the
        // intent, and startedBy answers what it starts next within the 2000 bound.
        Intent refill = open("NotificationTypeId", "10", "ReminderId", "31");
        assertEquals(PetRequestRefillActivity.class.getName(), screen(AppHost.startedBy(startFrom(refill), 2000)));
        Intent heartworm = open("NotificationTypeId", "11", "PetId", pet, "TypeId", "4");
        assertEquals(EditPetReminderActivity.class.getName(), screen(AppHost.startedBy(startFrom(heartworm), 2000)));

        // Type 7 opens the message page. Its web view must load the URL that push built from the
        // message id carried in the intent.
        Intent message = open("NotificationTypeId", "7");
        MessageActivity page = (MessageActivity) AppHost.start(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://messages.petapp.example/" + message.getStringExtra(InboxFragment.EXTRA_MESSAGE_ID_KEY),
                MainScreenTest.loaded(page.getWindow().getDecorView()));
    }

    /** A new account asks the owner of the email to join its family, as its app would; answers the link's id. */
    private static String askToJoinFamily(String asker, String email) throws Exception {
        AppHost.signUp(api.url(), asker, "secret");
        JsonObject login = JsonParser.parseString(AppHost.http("POST", api.url() + "/accesstokens/login",
                "{\"EmailAddress\":\"" + asker + "\",\"Password\":\"secret\"}")).getAsJsonObject();
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/users/"
                + login.getAsJsonObject("User").get("UserId").getAsInt() + "/family").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-VV-Access-Token", login.get("AccessTokenId").getAsString());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"EmailAddress\":\"" + email + "\",\"Relationship\":3}").getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request; a non-success status makes getInputStream throw
        // an IOException, which fails the calling test.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("UserFamilyId").getAsString();
        }
    }

    /**
     * Builds and fully sets up a MainActivity from a routed intent, so that the follow-up activity
     * it starts can be observed.
     */
    private static MainActivity startFrom(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void eachScreenNameOpensItsScreen() throws Exception {
        signedIn("screens@example.com");
        String pet = api.seed(userId, "pets", "PetId", "{\"Name\":\"Rex\"}").get("PetId").getAsString();
        String[][] screens = {{"ADDPET", EditPetActivity.class.getName()}, {"View Pet", PetActivity.class.getName()},
                {"EDITPET", EditPetActivity.class.getName()}, {"VIEWNOTES", PetNotesActivity.class.getName()},
                {"MEDICATIONREMINDER", MainActivity.class.getName()}, {"ADDNOTE", EditPetNoteActivity.class.getName()},
                {"VIEWREMINDERS", PetRemindersActivity.class.getName()}, {"ADDREMINDER", EditPetReminderActivity.class.getName()},
                {"VIEWMEDICALRECORDS", MedicalRecordsActivity.class.getName()},
                {"ADDMEDICALRECORD", EditUserPetMedicalRecordActivity.class.getName()},
                {"ADDAPPOINTMENT", PetAppointmentRequestActivity.class.getName()}, {"VIEWFRIENDS", MainActivity.class.getName()},
                {"SHAREFACEBOOK", MainActivity.class.getName()}, {"INVITEMYVET", RequestRecordsActivity.class.getName()}};
        // The current default is saved so that the finally block restores it even when an
        // assertion fails; otherwise later tests would run under Turkish rules.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR")); // where "i" upper-cases to a dotted capital
        try {
            for (String[] s : screens) {
                // The screen name is the assertion message, so a failure names the entry. Names
                // with a space and lower case, such as "View Pet", must match as well.
                assertEquals(s[0], s[1], screen(open("ScreenName", s[0], "PetId", pet)));
            }
        } finally {
            Locale.setDefault(locale);
        }
        // These checks run after the locale is restored. They tell apart three of the names that
        // all open MainActivity, by the extra each sets.
        assertEquals(Navigation.indexOf("friends"), open("ScreenName", "VIEWFRIENDS").getIntExtra(MainActivity.PARAM_SCREEN, -1));
        assertTrue(open("ScreenName", "MEDICATIONREMINDER", "PetId", pet).getBooleanExtra("com.renroria.android.addPrescriptionReminder", false));
        assertTrue(open("ScreenName", "SHAREFACEBOOK").getBooleanExtra("com.renroria.android.shareFacebook", false));
    }

    @Test
    public void aFailedCallOrAMissingIdLeadsToTheInbox() throws Exception {
        signedIn("fails@example.com");
        // Pet 999 was never seeded, so its fetch fails and routing falls back to screen 101. Type
        // 4 without a PetId, an unknown practice, and an unknown family do the same.
        assertEquals(101, open("NotificationTypeId", "1", "PetId", "999").getIntExtra(MainActivity.PARAM_SCREEN, -1));
        assertEquals(101, open("NotificationTypeId", "4").getIntExtra(MainActivity.PARAM_SCREEN, -1));
        assertEquals(101, open("NotificationTypeId", "9", "PracticeId", "55").getIntExtra(MainActivity.PARAM_SCREEN, -1));
        assertEquals(101, open("NotificationTypeId", "2", "FamilyId", "999").getIntExtra(MainActivity.PARAM_SCREEN, -1));
        // a screen name whose pet can't be fetched shows the pet list instead
        assertEquals(103, open("ScreenName", "VIEWPET", "PetId", "999").getIntExtra(MainActivity.PARAM_SCREEN, -1));
    }

    @Test
    public void theInboxListsNewestFirstOpensMarksReadAndDeletes() throws Exception {
        MainActivity main = signedIn("inbox@example.com");
        // Pushed in this order, the inbox list shows the later message, b, in row 0.
        push("a", "First message");
        push("b", "Second message");
        ListView list = inbox(main).getView().findViewById(R.id.inbox_list);
        assertEquals("Second message", ((RichPushMessage) list.getAdapter().getItem(0)).getTitle());
        assertEquals(2, inboxTab(main).getBadgeCount());

        // Opening row 0 loads message b with the access token and app id headers, marks it read,
        // drops the badge to 1, and leaves the row's value text empty.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        UAMessageActivity page = next(main, UAMessageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(MainScreenTest.webView(page.getWindow().getDecorView()));
        assertEquals("https://messages.petapp.example/b", web.getLastLoadedUrl());
        assertEquals(AppSettings.getAccessToken(), web.getLastAdditionalHttpHeaders().get("X-VV-Access-Token"));
        assertTrue(web.getLastAdditionalHttpHeaders().containsKey("X-VV-App-Id"));
        assertEquals(1, inboxTab(main).getBadgeCount());
        assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.value)).getText().toString());

        // A long click on position 1 removes message a. The list keeps one item, and the badge
        // reaches 0 because b was already read.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, inboxTab(main).getBadgeCount());
    }

    @Test
    public void aRichPushIsNotifiedWithTheInboxTitleItsTextAndSound() throws Exception {
        signedIn("notified@example.com");
        Notification notification = notification(push("n1", "Bella's vaccine is due"));
        // After one push the title counts a single message, and the alert becomes the text.
        assertEquals("1 new message", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bella's vaccine is due", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The defaults bitmask is tested with &, so other default flags may be set alongside the
        // sound.
        assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
        // The sound asset has to exist and hold at least one byte; read answers -1 on an empty
        // stream.
        try (InputStream sound = app.getAssets().open("puppy_bark.mp3")) {
            assertTrue(sound.read() >= 0);
        }
    }

    @Test
    public void theWidgetShowsTheInboxsUnreadMessages() throws Exception {
        signedIn("widget@example.com");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The widget is created before the pushes, so the updates they cause reach this instance.
        int widget = shadowOf(widgets).createWidget(RichPushWidgetProvider.class, R.layout.widget_rich_push_inbox);
        push("w1", "Rex's refill is ready");
        push("w2", "Bella's checkup");
        View view = shadowOf(widgets).getViewFor(widget);
        assertEquals("2", ((TextView) view.findViewById(R.id.widget_unread_count)).getText().toString());
        // The widget lists titles oldest first, joined by newlines, which is the reverse of the
        // inbox list's order.
        assertEquals("Rex's refill is ready\nBella's checkup", ((TextView) view.findViewById(R.id.widget_message_titles)).getText().toString());
    }
}
