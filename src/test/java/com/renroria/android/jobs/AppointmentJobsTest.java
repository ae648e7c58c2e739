package com.renroria.android.jobs;

import static com.renroria.android.AppHost.next;
import static com.renroria.android.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.AppointmentVetListActivity;
import com.renroria.android.ui.activities.AuthWebViewActivity;
import com.renroria.android.ui.activities.EditAppointmentRequestCommentActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.PetAppointmentActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentsActivity;
import com.renroria.android.ui.activities.SelectDoctorsActivity;
import com.renroria.android.ui.activities.SelectPetActivity;
import com.renroria.android.ui.activities.SelectRequestedServiceActivity;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.utils.AppSettings;
import com.roughike.bottombar.BottomBar;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The appointment jobs, through the app's screens as it joins them, signed in on the
 * API stand-in with a pet and client vets seeded as a vet's system would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest extends StandInTest {

    @Before
    public void freshStart() throws Exception {
        // Resetting comes before installing providers, so each test starts from cleared app state
        // and nothing leaks from the test before it.
        FreshStart.reset();
        AppHost.installProviders(RuntimeEnvironment.getApplication());
    }

    /**
     * A client vet that takes appointments, with three placeholders filled in turn: the practice
     * id, the name and the inner text of the Settings array. Its single doctor has id 7, which the
     * request test expects back as DoctorIds [7], and its phone is what the view test dials as
     * digits only.
     */
    static final String VET = "{\"PracticeId\":%d,\"Name\":\"%s\",\"IsClient\":true,\"AcceptsAppointments\":true,"
            + "\"Phone1\":\"(555) 123-4567\",\"Address1\":\"1 Oak St\",\"City\":\"Springfield\","
            + "\"Doctors\":[{\"Id\":7,\"Name\":\"Dr. Ann Lee\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"}],\"Settings\":[%s]}";

    /** The ids of the pets that user() seeded last. */
    static List<Integer> petIds = new ArrayList<>();

    /** Signs a new user in with the pets and client vets (name, settings) given, as the app's start then knows it. */
    static int user(String email, String[] pets, String... vets) throws Exception {
        // The id that signIn returns is the owner for every seed below and for the held() paths.
        int userId = AppHost.signIn(api, email);
        // The list is static and shared with seedRequest(), so it is cleared here to hold only
        // this user's pets, in the order given.
        petIds.clear();
        for (String pet : pets) {
            // seed returns the stored object, and its PetId is read back, so petIds.get(0) is the
            // first name's id.
            petIds.add(api.seed(userId, "pets", "PetId", "{\"Name\":\"" + pet + "\",\"SpeciesId\":1}").get("PetId").getAsInt());
        }
        // The vets arrive as name and settings pairs, so the loop steps by two. An odd count would
        // overrun on vets[i + 1]. Practice ids count up from 501: for "Oak Vet", "", "Elm Vet", ""
        // that is Oak Vet 501 and Elm Vet 502.
        for (int i = 0; i < vets.length; i += 2) {
            api.seed(userId, "vets", "Id", String.format(VET, 501 + i / 2, vets[i], vets[i + 1]));
        }
        // The app logs in only after everything is seeded.
        AppHost.logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), email, "secret");
        return userId;
    }

    static ActivityController<MainActivity> mainOnTab(int tabId) {
        // setup() runs the activity through create, start and resume before the bottom bar's tab
        // is switched.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomBar) main.get().findViewById(R.id.bottomBar)).selectTabWithId(tabId);
        idle();
        return main;
    }

    /** The main screen comes to the front again, as when the screen above it closes. */
    static MainActivity back(ActivityController<MainActivity> main) {
        // Pausing and resuming stands in for a screen on top closing. The idle lets whatever the
        // resume starts finish before the list is read.
        main.pause().resume();
        idle();
        return main.get();
    }

    /** The text of each row of the list, as the adapter draws them, once a row has this text. */
    static List<String> rows(Activity activity, int listId, String shown) {
        ListView list = activity.findViewById(listId);
        // The lambda returns null until the rows drawn so far contain the text, so the caller gets
        // rows only after the data has arrived.
        return waitFor(() -> {
            List<String> rows = new ArrayList<>();
            // Checking the adapter inside the loop condition copes with a list that has no adapter
            // yet. A null convertView makes each row freshly built.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // This strips the single trailing separator that visibleText leaves, so "Rex - Oak
                // Vet | 9:00 AM | " becomes "Rex - Oak Vet | 9:00 AM".
                rows.add(visibleText(list.getAdapter().getView(i, null, list)).replaceAll(" \\| $", ""));
            }
            // The match runs on the list's joined form, so the text may be part of any row, a
            // header included.
            return rows.toString().contains(shown) ? rows : null;
        });
    }

    static void idle() {
        // idleFor runs every task due within the next 100 ms of the paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the list's row whose entity has this name, once the list holds it. */
    static void tapRow(Activity activity, int listId, String name) {
        ListView list = activity.findViewById(listId);
        // Rows whose item is not an IEntity, such as headers, are skipped. The first row whose
        // name equals the given name wins, and null keeps the wait going.
        int row = waitFor(() -> {
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof IEntity && name.equals(((IEntity) item).getName())) {
                    return i;
                }
            }
            return null;
        });
        // No row view is passed; the position doubles as the item id.
        list.performItemClick(null, row, row);
        idle();
    }

    /** Taps the row at this position of the vet list under this view. */
    static void tapRecyclerRow(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A RecyclerView binds no view holders until it is measured and laid out. Without these
        // two calls findViewHolderForAdapterPosition returns null. The exact 720 by 1280 size is
        // enough for the few seeded vets.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The activity that this one started for a result hands its result back. */
    static void returnResult(Activity from, Activity child) {
        // The child's own intent, result code and result intent are delivered to the parent's
        // onActivityResult, as the system would do when the child finishes.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The text of each visible TextView in the row that has text, joined by " | ". */
    static String visibleText(View view) {
        // A hidden or gone view drops out together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Any TextView, including buttons and edit fields, adds its text with a trailing " | "
        // when that text is non-empty. Children follow depth first, so the parts run in layout
        // order.
        String text = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + " | " : "";
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            text += visibleText(((android.view.ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForText(Activity activity, String text) {
        // The wait ends once any text in the window contains the wanted text.
        waitFor(() -> AppHost.texts(activity.getWindow().getDecorView(), new ArrayList<>()).toString().contains(text) ? true : null);
    }

    /** The user's items at this path of the stand-in, as the app's token reads them. */
    static JsonArray held(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + path).openConnection();
        c.setRequestProperty("X-VV-Access-Token", AppSettings.getAccessToken());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("List");
        }
    }

    /** Picks a day some days ahead and the time at this index of the vet's times, in the picker that the row opens. */
    static void pickDate(Activity activity, int rowId, int daysAhead, int timeIndex) {
        // Tapping the row opens the picker dialog, and the latest dialog is the one read back.
        tap(activity, rowId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The day counts from now, so the date is always in the future. Calendar's month is zero
        // based, as DatePicker.updateDate expects.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) dialog.findViewById(R.id.timePicker1)).setValue(timeIndex);
        // The picker's value is an index into the vet's times, not an hour; in the request test,
        // index 2 comes back as "09:00:00".
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
    }

    @Test
    public void requestAnAppointmentFromTheTabThroughTheVetListToTheServer() throws Exception {
        // The two vets have no settings, so neither opens an online calendar. Elm Vet is practice
        // 502.
        int userId = user("request@example.com", new String[] {"Rex", "Tom"}, "Oak Vet", "", "Elm Vet", "");
        // A recommended service for the first pet at practice 502, plus a service type the
        // practice offers; both appear on the service screen.
        api.seed(userId, "recommendedservices", "RecommendedServiceId", "{\"Name\":\"Rabies Booster\",\"PetId\":"
                + petIds.get(0) + ",\"PracticeId\":502}");
        api.seed(0, "practices/502/requestedservicetypes", "Id", "{\"Name\":\"Dental Cleaning\"}");
        ActivityController<MainActivity> tab = mainOnTab(R.id.menu_item_appointments);
        MainActivity main = tab.get();
        // With more than one client vet, the request button opens the vet list first.
        tap(main, R.id.request_appointment_button);

        AppointmentVetListActivity vets = next(main, AppointmentVetListActivity.class);
        // Row 1 is the second vet, so the request later carries PracticeId 502.
        tapRecyclerRow(vets.getWindow().getDecorView(), 1);
        PetAppointmentRequestActivity form = next(vets, PetAppointmentRequestActivity.class);
        tap(form, R.id.pet_wrapper);
        SelectPetActivity pets = next(form, SelectPetActivity.class);
        tapRow(pets, R.id.entity_list_view, "Rex");
        // Choosing a pet starts the form again, so it comes back through next() rather than
        // returnResult().
        form = next(pets, PetAppointmentRequestActivity.class);
        assertEquals("Rex", text(form, R.id.pet_name));

        tap(form, R.id.preferred_doctor_wrapper);
        SelectDoctorsActivity doctors = next(form, SelectDoctorsActivity.class);
        tapRow(doctors, R.id.entity_list_view, "Dr. Ann Lee");
        shadowOf(doctors).clickMenuItem(R.id.action_done);
        returnResult(form, doctors);
        // The chosen doctor is shown by first and last name, without the title stored in Name.
        assertEquals("Ann Lee", text(form, R.id.preferred_doctor_value));

        tap(form, R.id.service_requested_wrapper);
        SelectRequestedServiceActivity services = next(form, SelectRequestedServiceActivity.class);
        tapRow(services, R.id.entity_list_view, "Dental Cleaning");
        tapRow(services, R.id.entity_list_view, "Rabies Booster");
        shadowOf(services).clickMenuItem(R.id.action_done);
        returnResult(form, services);
        // The chosen services are joined by ", " in the order they were tapped.
        waitForText(form, "Dental Cleaning, Rabies Booster");

        // Three and four days ahead at indexes 2 and 4. The first choice is asserted below as
        // 09:00:00.
        pickDate(form, R.id.first_date_wrapper, 3, 2);
        pickDate(form, R.id.second_date_wrapper, 4, 4);
        tap(form, R.id.comments_wrapper);
        EditAppointmentRequestCommentActivity comment = next(form, EditAppointmentRequestCommentActivity.class);
        ((EditText) comment.findViewById(R.id.edit_comments)).setText("Limps a little");
        // The toolbar's right button saves the comment and brings the form back.
        comment.getToolBar().findViewById(R.id.right_button).performClick();
        form = next(comment, PetAppointmentRequestActivity.class);
        tap(form, R.id.send_request_button);

        next(form, WebViewActivity.class);
        JsonObject sent = held("/users/" + userId + "/appointmentrequests").get(0).getAsJsonObject();
        assertEquals(502, sent.get("PracticeId").getAsInt());
        assertEquals("Rex", sent.getAsJsonObject("Pet").get("Name").getAsString());
        assertEquals("Limps a little", sent.get("AppointmentText").getAsString());
        assertEquals("09:00:00", sent.get("FirstChoiceTime").getAsString());
        assertEquals("[7]", sent.get("DoctorIds").toString());
        // One offered type and one recommended service make two.
        assertEquals(2, sent.getAsJsonArray("PracticeAppointmentServices").size());
        assertEquals(SignificantEvent.APPOINTMENT_REQUEST.name(), RenroRiaApp.get(main).getReferringEvent());
        // Row 0 of the tab's list is the header, so the new request is row 1.
        assertTrue(rows(back(tab), R.id.appointments_list, "Rex").get(1).startsWith("Rex - Elm Vet"));
        assertEquals("Dental Cleaning, Rabies Booster", text(open(tab.get(), 1), R.id.services_value));
    }

    /**
     * One entry for the Settings array of VET, with the given name switched on.
     */
    static final String SETTING = "{\"Name\":\"%s\",\"Value\":\"true\",\"Type\":\"Setting\"}";

    /** The day this many days ahead, at this hour, as the API writes a date. */
    static String day(int daysAhead, int hour) {
        // Minutes and seconds are not reset, but the pattern writes them as zeros, so day(3, 9) is
        // the date three days from now at "T09:00:00". Locale.US keeps the digits ASCII.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        day.set(Calendar.HOUR_OF_DAY, hour);
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:00:00", Locale.US).format(day.getTime());
    }

    /** An appointment request that the vet's system holds for the first pet and vet of user(). */
    static JsonObject seedRequest(int userId, String pet, int status, String first, String more) {
        // Always the first seeded pet id and practice 501, Oak Vet with no settings. The name is
        // passed apart from the id, so a second pet's id must be set on the result afterwards. The
        // hour is cut from characters 11 to 13 of the date, so "...T09:00:00" gives "09:00:00".
        // The more argument is raw JSON that must begin with a comma.
        return api.seed(userId, "appointmentrequests", "AppointmentRequestId", String.format("{\"PetId\":%d,"
                + "\"Pet\":{\"PetId\":%d,\"Name\":\"%s\"},\"PracticeId\":501,\"Practice\":" + VET + ",\"Status\":%d,"
                + "\"FirstChoiceDate\":\"%s\",\"FirstChoiceTime\":\"%s:00:00\",\"RequestedServices\":[{\"RequestedServiceId\":1}]%s}",
                petIds.get(0), petIds.get(0), pet, 501, "Oak Vet", "", status, first, first.substring(11, 13), more));
    }

    @Test
    public void theAppointmentsTabListsEveryPetsRequestsAndThePetPageOnePets() throws Exception {
        int userId = user("list@example.com", new String[] {"Rex", "Tom"}, "Oak Vet", "");
        // Rex is pending for three days ahead at nine, and Tom is confirmed with an appointment
        // date five days ahead at ten.
        seedRequest(userId, "Rex", 0, day(3, 9), "");
        JsonObject tom = seedRequest(userId, "Tom", 1, day(2, 9), ",\"AppointmentDate\":\"" + day(5, 10) + "\"");
        // The seed used the first pet's id, so Tom's id is set on the request and on its nested
        // pet.
        tom.addProperty("PetId", petIds.get(1));
        tom.getAsJsonObject("Pet").addProperty("PetId", petIds.get(1));

        List<String> all = rows(mainOnTab(R.id.menu_item_appointments).get(), R.id.appointments_list, "Tom");
        // the pending request is a requested one, the confirmed one shows its appointment date
        assertEquals("Requested Appointments", all.get(0));
        // The row's date follows its name and vet, as a weekday, month, day, year and 9:00 AM; the
        // confirmed row shows its appointment time of 10:00 AM instead.
        assertTrue(all.get(1), all.get(1).matches("Rex - Oak Vet \\| \\w+, \\w+ \\d+, \\d+ 9:00 AM"));
        assertEquals("Confirmed Appointments", all.get(2));
        assertTrue(all.get(3), all.get(3).matches("Tom - Oak Vet \\| .* 10:00 AM"));

        // The pet page reads a serialized Pet extra that holds only the id and the name.
        Intent petPage = new Intent(RuntimeEnvironment.getApplication(), PetAppointmentsActivity.class)
                .putExtra("pet", new Gson().fromJson("{\"PetId\":" + petIds.get(1) + ",\"Name\":\"Tom\"}", Pet.class));
        List<String> toms = rows(Robolectric.buildActivity(PetAppointmentsActivity.class, petPage).setup().get(), R.id.appointments_list, "Tom");
        // Tom's page lists only Tom's request, under a single header.
        assertEquals(2, toms.size());
        assertTrue(toms.get(1), toms.get(1).startsWith("Tom - Oak Vet"));
        // a request the vet's system holds without a time of day sorts first
        seedRequest(userId, "Rex", 0, day(4, 9), "").remove("FirstChoiceTime");
        assertTrue(rows(mainOnTab(R.id.menu_item_appointments).get(), R.id.appointments_list, "Tom").get(1).startsWith("Rex - Oak Vet"));
    }

    @Test
    public void viewConfirmCallCancelAndRequestAgain() throws Exception {
        int userId = user("view@example.com", new String[] {"Rex"}, "Oak Vet", "");
        // Status 4 with first and second choices. The view shows this request as "Pending
        // Confirmation", with a button for each choice.
        int proposed = seedRequest(userId, "Rex", 4, day(3, 9), ",\"SecondChoiceDate\":\"" + day(4, 10)
                + "\",\"SecondChoiceTime\":\"10:00:00\"").get("AppointmentRequestId").getAsInt();
        int pending = seedRequest(userId, "Rex", 0, day(6, 11), "").get("AppointmentRequestId").getAsInt();
        ActivityController<MainActivity> tab = mainOnTab(R.id.menu_item_appointments);

        // Row 1 is the first request under the header.
        PetAppointmentActivity view = open(tab.get(), 1);
        assertEquals("Pending Confirmation", text(view, R.id.status));
        tap(view, R.id.confirm_first_choice_button);
        answer(view, DialogInterface.BUTTON_POSITIVE);
        assertTrue(view.isFinishing());
        assertEquals(1, heldRequest(userId, proposed).get("Status").getAsInt());
        assertEquals(day(3, 9), heldRequest(userId, proposed).get("AppointmentDate").getAsString());

        // The confirmed request has moved under its own header, which is now row 2.
        assertEquals("Confirmed Appointments", rows(back(tab), R.id.appointments_list, "Confirmed").get(2));
        view = open(tab.get(), 1);
        // Row 1 is now the status 0 request, shown as "Requested".
        assertEquals("Requested", text(view, R.id.status));
        tap(view, R.id.phone_wrapper);
        // Only the phone's digits are kept in the dial intent.
        assertEquals("tel:5551234567", shadowOf(view).getNextStartedActivity().getDataString());
        tap(view, R.id.cancel_button);
        answer(view, DialogInterface.BUTTON_POSITIVE);
        answer(view, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, heldRequest(userId, pending).get("Status").getAsInt());
        assertTrue(rows(back(tab), R.id.appointments_list, "Canceled").get(1).endsWith("(Canceled)"));

        // Row 3 is the confirmed request, shown as "Accepted".
        view = open(tab.get(), 3);
        assertEquals("Accepted", text(view, R.id.status));
        tap(view, R.id.reschedule_button);
        PetAppointmentRequestActivity again = next(view, PetAppointmentRequestActivity.class);
        // The form comes filled from the request, so sending works without further input.
        tap(again, R.id.send_request_button);
        next(again, WebViewActivity.class);
        JsonArray held = held("/users/" + userId + "/appointmentrequests");
        // The third stored request points back at the one that was rescheduled.
        assertEquals(proposed, held.get(2).getAsJsonObject().get("OriginalAppointmentRequestId").getAsInt());
        assertEquals("a new request is pending", 0, held.get(2).getAsJsonObject().get("Status").getAsInt());
    }

    /** Opens the request at this row of the tab's list. */
    static PetAppointmentActivity open(MainActivity main, int row) {
        // Waiting for a row with "Rex" makes sure the list has loaded before a row is clicked.
        rows(main, R.id.appointments_list, "Rex");
        ListView list = main.findViewById(R.id.appointments_list);
        list.performItemClick(null, row, row);
        return next(main, PetAppointmentActivity.class);
    }

    /** Presses this button of the dialog the screen shows last, once it shows one. */
    static void answer(Activity activity, int button) {
        // ProgressDialog extends AlertDialog, so a loading spinner could be the latest dialog. The
        // wait skips it and any dialog that is no longer showing.
        AlertDialog dialog = waitFor(() -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing() && !(shown instanceof ProgressDialog) ? shown : null;
        });
        dialog.getButton(button).performClick();
        idle();
    }

    static JsonObject heldRequest(int userId, int id) throws Exception {
        // This is a linear search. A missing id fails the test with that id in the message.
        for (com.google.gson.JsonElement request : held("/users/" + userId + "/appointmentrequests")) {
            if (request.getAsJsonObject().get("AppointmentRequestId").getAsInt() == id) {
                return request.getAsJsonObject();
            }
        }
        throw new AssertionError("no request " + id);
    }

    @Test
    public void aRequestMissingWhatTheFormNeedsOrAConfirmedOneWithin24HoursIsRefused() throws Exception {
        int userId = user("refused@example.com", new String[] {"Rex"}, "Oak Vet", "");
        MainActivity main = mainOnTab(R.id.menu_item_appointments).get();
        tap(main, R.id.request_appointment_button);
        PetAppointmentRequestActivity form = next(main, PetAppointmentRequestActivity.class);

        // Sending an empty form is refused, first for the pet, then for the date, then for the
        // service, each time with an alert.
        tap(form, R.id.send_request_button);
        assertEquals("Please select a pet.", errorShown());
        tap(form, R.id.pet_wrapper);
        SelectPetActivity pets = next(form, SelectPetActivity.class);
        tapRow(pets, R.id.entity_list_view, "Rex");
        form = next(pets, PetAppointmentRequestActivity.class);
        tap(form, R.id.send_request_button);
        assertEquals("Please choose a first choice date and time.", errorShown());
        pickDate(form, R.id.first_date_wrapper, 3, 2);
        tap(form, R.id.send_request_button);
        assertEquals("Please select a requested service.", errorShown());
        assertEquals(0, held("/users/" + userId + "/appointmentrequests").size());

        // Two hours from now, to the second, as the confirmed appointment's date, so it falls
        // inside the 24-hour limit.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 2);
        seedRequest(userId, "Rex", 1, day(1, 9), ",\"AppointmentDate\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(soon.getTime()) + "\"");
        ActivityController<MainActivity> tab = mainOnTab(R.id.menu_item_appointments);
        PetAppointmentActivity view = open(tab.get(), 1);
        tap(view, R.id.cancel_button);
        // Cancelling within the limit is refused, and the stored status stays at 1.
        assertEquals("An appointment less than 24 hours away cannot be rescheduled. Please call your vet.", errorShown());
        assertEquals(1, held("/users/" + userId + "/appointmentrequests").get(0).getAsJsonObject().get("Status").getAsInt());
    }

    static String errorShown() {
        // This reads the message of the latest alert. If no dialog has been shown,
        // getLatestAlertDialog returns null.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aVetWithAnOnlineCalendarOpensItsPageInsteadOfTheForm() throws Exception {
        // Only Oak Vet, the first row and practice 501, has the DirectBookingV2 setting switched
        // on.
        int userId = user("calendar@example.com", new String[] {"Rex"}, "Oak Vet", String.format(SETTING, "DirectBookingV2"), "Elm Vet", "");
        MainActivity main = mainOnTab(R.id.menu_item_appointments).get();
        tap(main, R.id.request_appointment_button);
        AppointmentVetListActivity vets = next(main, AppointmentVetListActivity.class);
        tapRecyclerRow(vets.getWindow().getDecorView(), 0);

        AuthWebViewActivity page = next(vets, AuthWebViewActivity.class);
        // The calendar page's address carries the user id, the practice id and the current access
        // token.
        assertEquals("https://portal.example/ClientPracticeCalendar/AppSchedule/" + userId + "?pid=501&token="
                + AppSettings.getAccessToken(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
