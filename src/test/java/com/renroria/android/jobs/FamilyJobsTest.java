/*
 * Drives the app's family screens under Robolectric while other accounts act directly on the HTTP
 * API, then checks both what the screens list and what the API holds for each side. Account wraps
 * a user id, an email and an access token: signUp makes the other users, and me signs the app's
 * own user in and reuses the app's token, so its API calls are that user's. Every request goes
 * through the static call, which adds the token header when one is given and fails the test on any
 * status of 300 or more. The screen helpers open the family list through the navigation drawer,
 * wait for its rows, press toolbar actions and wait for a screen to finish, so each test follows
 * the path a user takes.
 */
package com.renroria.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.constants.Navigation;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.InviteFamilyActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.MyFamilyActivity;
import com.renroria.android.ui.activities.SplashActivity;
import com.renroria.android.ui.fragments.NavigationDrawerFragment;
import com.renroria.android.utils.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The family jobs of two or more accounts joined on the API stand-in: the list from the drawer,
 * inviting, accepting at start and from the list, editing and removing.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest extends StandInTest {

    /**
     * Runs before each test, resetting first and then installing providers on the Robolectric
     * application.
     */
    @Before
    public void freshStart() throws Exception {
        FreshStart.reset();
        AppHost.installProviders(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theListFromTheDrawerShowsEachMemberWithNameAndStatus() throws Exception {
        // Three other users give the three statuses: an invite sent to Bea, one received from Cal,
        // and one to Dan that Dan then accepts.
        Account bea = Account.signUp("bea@list.example", "Bea");
        Account cal = Account.signUp("cal@list.example", "Cal");
        Account dan = Account.signUp("dan@list.example", "Dan");
        Account me = me("me@list.example");
        me.invite(bea.email);
        cal.invite(me.email);
        // The invite's answer carries UserFamilyId, the link that the invitee accepts with a PUT
        // on its own family path.
        int link = me.invite(dan.email).get("UserFamilyId").getAsInt();
        dan.call("PUT", "/users/" + dan.id + "/family/" + link, "{\"Accepted\":true}");

        // Each row is name then status, the first name set at sign-up followed by Owner; the
        // expected order is Bea, Cal, Dan.
        assertEquals(Arrays.asList("Bea Owner: Invitation Sent", "Cal Owner: Invitation Received", "Dan Owner: Connected"),
                rows(familyFromDrawer().get(), 3));
    }

    @Test
    public void inviteAMemberByEmailAndRelationship() throws Exception {
        Account bea = Account.signUp("bea@invite.example", "Bea");
        me("me@invite.example");
        ActivityController<MyFamilyActivity> family = familyFromDrawer();
        // With no members the adapter holds only its extra row, which rows waits for; position 0
        // is that row, and clicking it opens the invite screen.
        rows(family.get(), 0);
        ListView list = family.get().findViewById(R.id.my_family_list);
        list.getAdapter().getView(0, null, list).performClick();
        InviteFamilyActivity invite = AppHost.next(family.get(), InviteFamilyActivity.class);
        // The list is paused and stopped, as when the invite screen covers it, and started and
        // resumed again below so that it reloads.
        family.pause().stop();

        ((EditText) invite.findViewById(R.id.username)).setText("bea@invite.example");
        ((Spinner) invite.findViewById(R.id.relationship)).setSelection(2);
        // Position 2 of the relationship spinner, chosen above, is sent with the invite; the
        // invitee then holds Relationship 3.
        tap(invite, R.id.action_invite);
        waitUntil(invite::isFinishing);

        // Read from the invitee's side: the invite comes from the app's user, shown as Pat Owner,
        // and is not yet accepted.
        JsonObject received = bea.family().get(0).getAsJsonObject();
        assertEquals("Pat Owner", received.getAsJsonObject("From").get("Name").getAsString());
        assertEquals(3, received.get("Relationship").getAsInt());
        assertFalse(received.get("Accepted").getAsBoolean());
        // Sending the invite sets the app's referring event to FAMILY_SHARED.
        assertEquals(SignificantEvent.FAMILY_SHARED.name(), RenroRiaApp.get(invite).getReferringEvent());
        // Resuming the list reloads it from the API, so the new invite shows as sent.
        family.start().resume();
        assertEquals(Arrays.asList("Bea Owner: Invitation Sent"), rows(family.get(), 1));
        // the list takes the family-shared event for the rating prompt, once
        assertNull(RenroRiaApp.get(invite).getReferringEvent());
    }

    @Test
    public void anInviteIsRefusedOnScreenWithoutAValidEmailOrToOneself() throws Exception {
        Account me = me("me@refused.example");
        // The invite screen is built directly, not from the list, so only its own checks run.
        InviteFamilyActivity invite = Robolectric.buildActivity(InviteFamilyActivity.class).setup().get();
        // An empty field, an address with no domain and the app user's own address must each be
        // refused.
        for (String email : new String[]{"", "bea@", "me@refused.example"}) {
            ((EditText) invite.findViewById(R.id.username)).setText(email);
            tap(invite, R.id.action_invite);
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            // Each attempt shows the ErrorEmail dialog, which is dismissed before the next attempt
            // so the latest dialog is always the new one.
            assertEquals(invite.getString(R.string.ErrorEmail), shadowOf(error).getMessage().toString());
            error.dismiss();
        }
        // No attempt closes the screen or reaches the API, so the user's family stays empty.
        assertFalse(invite.isFinishing());
        assertEquals(0, me.family().size());
    }

    @Test
    public void aPendingInviteIsOfferedAtStartAndYesAcceptsIt() throws Exception {
        Account bea = Account.signUp("bea@accept.example", "Bea");
        Account me = me("me@accept.example");
        bea.invite(me.email);

        // Idling the main looper for AppHost.SPLASH lets the splash delay pass, so the invite
        // question can appear.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(AppHost.SPLASH);
        // Yes leads through the main screen to the family list and on to the invite screen, each
        // one built from the intent its parent started.
        question(splash).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity main = AppHost.next(splash, MainActivity.class);
        MyFamilyActivity family = AppHost.next(main, MyFamilyActivity.class);
        InviteFamilyActivity invite = AppHost.next(family, InviteFamilyActivity.class);
        // The invite screen opens on the inviter's address.
        assertEquals(bea.email, ((EditText) invite.findViewById(R.id.username)).getText().toString());

        // Accept answers the invite; the screen finishing marks the request as done.
        tap(invite, R.id.action_accept);
        waitUntil(invite::isFinishing);
        // the answer shows back on the inviter's list
        assertTrue(bea.family().get(0).getAsJsonObject().get("Accepted").getAsBoolean());
    }

    @Test
    public void noAtStartGoesToTheMainScreenAndTheInviteOpensFromTheList() throws Exception {
        Account cal = Account.signUp("cal@later.example", "Cal");
        Account me = me("me@later.example");
        cal.invite(me.email);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(AppHost.SPLASH);
        // No at start opens only the main screen, with no screen named in its extras, and leaves
        // the invite unanswered.
        question(splash).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent main = AppHost.startedBy(splash, 5000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra(MainActivity.PARAM_SCREEN));
        // On the app user's own list the invite is still not accepted.
        assertFalse(me.family().get(0).getAsJsonObject().get("Accepted").getAsBoolean());

        ActivityController<MyFamilyActivity> family = familyFromDrawer();
        assertEquals(Arrays.asList("Cal Owner: Invitation Received"), rows(family.get(), 1));
        ListView list = family.get().findViewById(R.id.my_family_list);
        // Row 0 is the received invite; an item click on the list opens the invite screen for it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        InviteFamilyActivity invite = AppHost.next(family.get(), InviteFamilyActivity.class);
        tap(invite, R.id.action_accept);
        waitUntil(invite::isFinishing);
        assertTrue(cal.family().get(0).getAsJsonObject().get("Accepted").getAsBoolean());
    }

    @Test
    public void editAMemberAndRemoveOneAndBothListsFollow() throws Exception {
        Account bea = Account.signUp("bea@edit.example", "Bea");
        Account me = me("me@edit.example");
        // Bea accepts the link at once, so the list shows one connected member.
        int link = me.invite(bea.email).get("UserFamilyId").getAsInt();
        bea.call("PUT", "/users/" + bea.id + "/family/" + link, "{\"Accepted\":true}");

        ActivityController<MyFamilyActivity> family = familyFromDrawer();
        rows(family.get(), 1);
        ListView list = family.get().findViewById(R.id.my_family_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        InviteFamilyActivity edit = AppHost.next(family.get(), InviteFamilyActivity.class);
        ((Spinner) edit.findViewById(R.id.relationship)).setSelection(0);
        // Spinner position 0, chosen above, saves Relationship 1, which both sides then hold.
        tap(edit, R.id.action_save);
        waitUntil(edit::isFinishing);
        assertEquals(1, bea.family().get(0).getAsJsonObject().get("Relationship").getAsInt());
        assertEquals(1, me.family().get(0).getAsJsonObject().get("Relationship").getAsInt());

        // Pausing and resuming makes the list reload; rows waits for the one member again before
        // the next click.
        family.pause().resume();
        rows(family.get(), 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        InviteFamilyActivity remove = AppHost.next(family.get(), InviteFamilyActivity.class);
        // Delete asks for confirmation; yes removes the link from both accounts.
        remove.findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(remove::isFinishing);
        assertEquals(0, bea.family().size());
        // After another reload the list is back to its extra row alone.
        family.pause().resume();
        assertEquals(Collections.emptyList(), rows(family.get(), 0));
    }

    /** Another account, signed up and verified, as its owner uses it through the API. */
    static final class Account {
        /**
         * The user id used in API paths, the address others invite, and the token sent on each
         * call.
         */
        final int id;
        final String email;
        final String token;

        Account(int id, String email, String token) {
            this.id = id;
            this.email = email;
            this.token = token;
        }

        /**
         * Signs up with the password secret, logs in with it to read the user id and token, then
         * sets the first name, which the list rows later show before Owner.
         */
        static Account signUp(String email, String firstName) throws IOException {
            AppHost.signUp(api.url(), email, "secret");
            JsonObject login = FamilyJobsTest.call("POST", "/accesstokens/login",
                    "{\"EmailAddress\":\"" + email + "\",\"Password\":\"secret\"}", null).getAsJsonObject();
            Account account = new Account(login.getAsJsonObject("User").get("UserId").getAsInt(), email,
                    login.get("AccessTokenId").getAsString());
            account.call("PUT", "/users/" + account.id, "{\"FirstName\":\"" + firstName + "\"}");
            return account;
        }

        JsonElement call(String method, String path, String json) throws IOException {
            return FamilyJobsTest.call(method, path, json, token);
        }

        /**
         * Always invites with Relationship 3; the answer is the new link, including its
         * UserFamilyId.
         */
        JsonObject invite(String email) throws IOException {
            return call("POST", "/users/" + id + "/family", "{\"EmailAddress\":\"" + email + "\",\"Relationship\":3}").getAsJsonObject();
        }

        /**
         * The List array of the account's family links, each read here for From, Relationship and
         * Accepted.
         */
        JsonArray family() throws IOException {
            return call("GET", "/users/" + id + "/family", null).getAsJsonObject().getAsJsonArray("List");
        }
    }

    /**
     * Sends one request and returns the parsed JSON body, or null for a 204 or an empty body; a
     * body is written only when json is not null.
     */
    static JsonElement call(String method, String path, String json, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + path).openConnection();
        c.setRequestMethod(method);
        // The token goes in the X-VV-Access-Token header only when one is given, which the login
        // call does not.
        if (token != null) {
            c.setRequestProperty("X-VV-Access-Token", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status of 300 or more fails the test with the method, path and code, so a failed
        // setup call stops where it happened.
        assertTrue(method + " " + path + ": " + c.getResponseCode(), c.getResponseCode() < 300);
        // A 204 has no body, so no stream is opened; try-with-resources accepts null and closes
        // nothing, and the loop below then reads nothing.
        try (InputStream in = c.getResponseCode() == 204 ? null : c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1.
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                body.write(b, 0, n);
            }
            // An empty body gives null instead of being parsed.
            return body.size() == 0 ? null : JsonParser.parseString(body.toString("UTF-8"));
        }
    }

    /** Signs the app's user in and answers it as an account, with the app's token. */
    static Account me(String email) throws IOException {
        // AppHost.signIn returns the id, and the token is read from the app's settings after it,
        // so this account's calls act as the signed-in app user.
        int id = AppHost.signIn(api, email);
        return new Account(id, email, AppSettings.getAccessToken());
    }

    /** The family list as the drawer opens it from the main screen. */
    static ActivityController<MyFamilyActivity> familyFromDrawer() {
        // The main screen is set up and its drawer selects the friends item; the intent that this
        // starts, taken through AppHost.startedBy with a limit of 5000, builds the family list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer))
                .selectItem(Navigation.indexOf("friends"));
        return Robolectric.buildActivity(MyFamilyActivity.class, AppHost.startedBy(main, 5000)).setup();
    }

    /** The rows of the list once it has this many: "name: status". */
    static List<String> rows(Activity family, int count) {
        ListView list = family.findViewById(R.id.my_family_list);
        // The adapter holds one row more than there are members; the lambda answers null until the
        // count is count + 1, and only the first count rows are read, so the extra row comes last.
        // With count 2 it waits for 3 rows and returns 2 strings.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1 ? true : null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.family_name)).getText() + ": " + ((TextView) row.findViewById(R.id.connected)).getText());
        }
        return rows;
    }

    /** The start's question whether to accept the invite, once it shows (after "checking friend requests"). */
    static AlertDialog question(Activity start) {
        // Waits for a showing dialog whose message is the friend invite question; a dialog with
        // any other message is passed over.
        return AppHost.waitFor(() -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing() && shadowOf(shown).getMessage() != null
                    && start.getString(R.string.friend_invite_message).equals(shadowOf(shown).getMessage().toString()) ? shown : null;
        });
    }

    /** Taps the toolbar's action, which must be offered. */
    static void tap(Activity screen, int id) {
        // Idling the main looper first lets the screen finish its toolbar menu; a missing item
        // fails with its resource name.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertNotNull("no action " + screen.getResources().getResourceEntryName(id), toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Adapts a Callable to AppHost.waitFor: true ends the wait, false answers null so waiting goes
     * on, and any exception fails the test as an AssertionError.
     */
    static void waitUntil(java.util.concurrent.Callable<Boolean> condition) {
        AppHost.waitFor(() -> {
            try {
                return condition.call() ? true : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
