package com.renroria.android.jobs;

import static com.renroria.android.AppHost.next;
import static com.renroria.android.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.AppointmentVetListActivity;
import com.renroria.android.ui.activities.EditAppointmentRequestCommentActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.SelectDoctorsActivity;
import com.renroria.android.ui.activities.SelectPetActivity;
import com.renroria.android.ui.activities.SelectRequestedServiceActivity;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.stub.ApiStandIn;
import com.roughike.bottombar.BottomBar;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The appointment jobs of issue 14, through the app's screens as it joins them, signed in on the
 * API stand-in with a pet and client vets seeded as a vet's system would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = FreshStart.startApi();
    }

    @AfterClass
    public static void stopApi() {
        FreshStart.stopApi(api);
    }

    @Before
    public void freshStart() throws Exception {
        FreshStart.reset();
        AppHost.installProviders(RuntimeEnvironment.getApplication());
    }

    static final String VET = "{\"PracticeId\":%d,\"Name\":\"%s\",\"IsClient\":true,\"AcceptsAppointments\":true,"
            + "\"Phone1\":\"(555) 123-4567\",\"Address1\":\"1 Oak St\",\"City\":\"Springfield\","
            + "\"Doctors\":[{\"Id\":7,\"Name\":\"Dr. Ann Lee\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\"}],\"Settings\":[%s]}";

    /** The ids of the pets that user() seeded last. */
    static List<Integer> petIds = new ArrayList<>();

    /** Signs a new user in with the pets and client vets (name, settings) given, as the app's start then knows it. */
    static int user(String email, String[] pets, String... vets) throws Exception {
        int userId = AppHost.signIn(api, email);
        petIds.clear();
        for (String pet : pets) {
            petIds.add(api.seed(userId, "pets", "PetId", "{\"Name\":\"" + pet + "\",\"SpeciesId\":1}").get("PetId").getAsInt());
        }
        for (int i = 0; i < vets.length; i += 2) {
            api.seed(userId, "vets", "Id", String.format(VET, 501 + i / 2, vets[i], vets[i + 1]));
        }
        AppHost.logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), email, "secret");
        return userId;
    }

    static MainActivity mainOnTab(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(tabId);
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the list's row whose entity has this name, once the list holds it. */
    static void tapRow(Activity activity, int listId, String name) {
        ListView list = activity.findViewById(listId);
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
        list.performItemClick(null, row, row);
        idle();
    }

    static void tapRecyclerRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The activity that this one started for a result hands its result back. */
    static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForText(Activity activity, String text) {
        waitFor(() -> AppHost.texts(activity.getWindow().getDecorView(), new ArrayList<>()).toString().contains(text) ? true : null);
    }

    /** The user's items at this path of the stand-in, as the app's token reads them. */
    static JsonArray held(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + path).openConnection();
        c.setRequestProperty("X-VV-Access-Token", com.renroria.android.utils.AppSettings.getAccessToken());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("List");
        }
    }

    /** Picks a day some days ahead and the time at this index of the vet's times, in the picker that the row opens. */
    static void pickDate(Activity activity, int rowId, int daysAhead, int timeIndex) {
        tap(activity, rowId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) dialog.findViewById(R.id.timePicker1)).setValue(timeIndex);
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
    }

    @Test
    public void requestAnAppointmentFromTheTabThroughTheVetListToTheServer() throws Exception {
        int userId = user("request@example.com", new String[] {"Rex", "Tom"}, "Oak Vet", "", "Elm Vet", "");
        api.seed(userId, "recommendedservices", "RecommendedServiceId", "{\"Name\":\"Rabies Booster\",\"PetId\":"
                + petIds.get(0) + ",\"PracticeId\":502}");
        api.seed(0, "practices/502/requestedservicetypes", "Id", "{\"Name\":\"Dental Cleaning\"}");
        MainActivity main = mainOnTab(R.id.menu_item_appointments);
        tap(main, R.id.request_appointment_button);

        AppointmentVetListActivity vets = next(main, AppointmentVetListActivity.class);
        tapRecyclerRow(vets, 1);
        PetAppointmentRequestActivity form = next(vets, PetAppointmentRequestActivity.class);
        tap(form, R.id.pet_wrapper);
        SelectPetActivity pets = next(form, SelectPetActivity.class);
        tapRow(pets, R.id.entity_list_view, "Rex");
        form = next(pets, PetAppointmentRequestActivity.class);
        assertEquals("Rex", text(form, R.id.pet_name));

        tap(form, R.id.preferred_doctor_wrapper);
        SelectDoctorsActivity doctors = next(form, SelectDoctorsActivity.class);
        tapRow(doctors, R.id.entity_list_view, "Dr. Ann Lee");
        shadowOf(doctors).clickMenuItem(R.id.action_done);
        returnResult(form, doctors);
        assertEquals("Ann Lee", text(form, R.id.preferred_doctor_value));

        tap(form, R.id.service_requested_wrapper);
        SelectRequestedServiceActivity services = next(form, SelectRequestedServiceActivity.class);
        tapRow(services, R.id.entity_list_view, "Dental Cleaning");
        tapRow(services, R.id.entity_list_view, "Rabies Booster");
        shadowOf(services).clickMenuItem(R.id.action_done);
        returnResult(form, services);
        waitForText(form, "Dental Cleaning, Rabies Booster");

        pickDate(form, R.id.first_date_wrapper, 3, 2);
        pickDate(form, R.id.second_date_wrapper, 4, 4);
        tap(form, R.id.comments_wrapper);
        EditAppointmentRequestCommentActivity comment = next(form, EditAppointmentRequestCommentActivity.class);
        ((EditText) comment.findViewById(R.id.edit_comments)).setText("Limps a little");
        comment.getToolBar().findViewById(R.id.right_button).performClick();
        form = next(comment, PetAppointmentRequestActivity.class);
        tap(form, R.id.send_request_button);

        next(form, WebViewActivity.class);
        JsonObject sent = held("/users/" + userId + "/appointmentrequests").get(0).getAsJsonObject();
        assertEquals(502, sent.get("PracticeId").getAsInt());
        assertEquals("Rex", sent.getAsJsonObject("Pet").get("Name").getAsString());
        assertEquals("Limps a little", sent.get("AppointmentText").getAsString());
        assertEquals("9:00 AM", sent.get("FirstChoiceTime").getAsString());
        assertEquals("[7]", sent.get("DoctorIds").toString());
        assertEquals(2, sent.getAsJsonArray("PracticeAppointmentServices").size());
        assertEquals(SignificantEvent.APPOINTMENT_REQUEST.name(), RenroRiaApp.get(main).getReferringEvent());
    }
}
