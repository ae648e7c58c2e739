/*
 * Drives the refill flows end to end under Robolectric, using helpers shared with
 * AppointmentJobsTest. Each test signs a user in with one pet and some vets, then opens the
 * refills tab or the refill form. It walks the pet, medication, delivery, photo and comment
 * screens by tapping views and handing each picker's result back to the form, and finally reads
 * what the API holds for that user. The practice's drugs and banner are seeded once for the class.
 * Before every test, the shared fresh start runs and FileProvider's cached folders are cleared.
 * The pharmacy test runs a loopback HTTP server to see the headers on the web view's intercepted
 * requests.
 */
package com.renroria.android.jobs;

import static com.renroria.android.AppHost.next;
import static com.renroria.android.AppHost.waitFor;
import static com.renroria.android.jobs.AppointmentJobsTest.SETTING;
import static com.renroria.android.jobs.AppointmentJobsTest.answer;
import static com.renroria.android.jobs.AppointmentJobsTest.errorShown;
import static com.renroria.android.jobs.AppointmentJobsTest.held;
import static com.renroria.android.jobs.AppointmentJobsTest.mainOnTab;
import static com.renroria.android.jobs.AppointmentJobsTest.petIds;
import static com.renroria.android.jobs.AppointmentJobsTest.returnResult;
import static com.renroria.android.jobs.AppointmentJobsTest.rows;
import static com.renroria.android.jobs.AppointmentJobsTest.tap;
import static com.renroria.android.jobs.AppointmentJobsTest.tapRecyclerRow;
import static com.renroria.android.jobs.AppointmentJobsTest.tapRow;
import static com.renroria.android.jobs.AppointmentJobsTest.text;
import static com.renroria.android.jobs.AppointmentJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.AddPetMedicationActivity;
import com.renroria.android.ui.activities.AuthWebViewActivity;
import com.renroria.android.ui.activities.BaseActivity;
import com.renroria.android.ui.activities.EditPetRefillRequestCommentActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.PetRequestRefillActivity;
import com.renroria.android.ui.activities.PetRequestRefillDataObject;
import com.renroria.android.ui.activities.PetRequestRefillPhotosActivity;
import com.renroria.android.ui.activities.SelectDeliveryMethodActivity;
import com.renroria.android.ui.activities.SelectPetActivity;
import com.renroria.android.ui.activities.SelectPetMedicationActivity;
import com.renroria.android.ui.fragments.RequestRefillVetListFragment;
import com.renroria.android.utils.AppSettings;

import com.renroria.android.utils.ScrambleUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The refill jobs, through the app's screens as it joins them, signed in on the API
 * stand-in with a pet, client vets and the practice's drugs, prescriptions and banner seeded.
 */
@RunWith(RobolectricTestRunner.class)
public class RefillJobsTest extends StandInTest {

    @BeforeClass
    public static void seedThePractice() {
        // what practice 501 keeps for all its clients: its drugs and its refill banner
        api.seed(0, "practices/501/drugs", "Id", "{\"Name\":\"Carprofen\"}");
        // The banner's web text is what the refill form later shows in its message field, so the
        // first test can wait for it.
        api.seed(0, "practices/501/banners", "Id", "{\"type\":\"Refill\",\"banners\":{\"web\":\"Refills are ready in two days\"}}");
    }

    @Before
    public void freshStart() throws Exception {
        // Reuses AppointmentJobsTest's per-test reset, so both classes start each test from the
        // same app state.
        new AppointmentJobsTest().freshStart();
        // FileProvider keeps each authority's folders in a static cache, from the test that ran first
        Field folders = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it can only be reached by reflection; clearing
        // it makes getUriForFile read the provider's folders again for this test's application.
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
        // Grants both storage permissions up front, so a permission check made while handling a
        // picked photo finds them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The pet's prescription at practice 501. */
    static void seedPrescription(int userId) {
        // Keyed by the first id in petIds, so user() must have filled petIds before this is
        // called; the record goes under the given user.
        api.seed(userId, "pets/" + petIds.get(0) + "/practices/501/prescriptions", "PetPrescriptionId",
                "{\"PrescriptionTitle\":\"Apoquel 16mg\",\"Qty\":30}");
    }

    /** Hands the photos screen a picture as the gallery would: a content Uri of an image. */
    static void pickFromGallery(Activity photos, String name) throws Exception {
        // The choose button must start the chooser first, because receiveResult below answers that
        // exact started request.
        tap(photos, R.id.choose_existing_button);
        // Takes the chooser intent the photo screen started for a result.
        Intent chooser = shadowOf(photos).getNextStartedActivityForResult().intent;
        // Writes a real 40 by 30 JPEG into the app's files folder, so the screen can open and
        // decode the picked content.
        File file = new File(photos.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The authority must match the app's declared FileProvider; the file lies under the app's
        // files folder, which that provider serves.
        Uri picked = FileProvider.getUriForFile(photos, "com.renroria.android.provider", file);
        // Delivers RESULT_OK with the content Uri as data, the way a gallery app returns a pick to
        // the requesting screen.
        shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Lets the main looper run whatever the screen queued while handling the result, so the
        // photo is counted before the next pick.
        AppointmentJobsTest.idle();
    }

    @Test
    public void requestARefillFromTheTabWithMedicationDeliveryTwoPhotosAndComment() throws Exception {
        // One pet and two client vets, each with an empty settings string; with two vets the tab
        // lists them instead of opening the form at once.
        int userId = user("refill@example.com", new String[] {"Rex"}, "Oak Vet", "", "Elm Vet", "");
        seedPrescription(userId);
        MainActivity main = mainOnTab(R.id.menu_item_refills).get();
        // Finds the vet list fragment among the tab's fragments and taps its first row, the first
        // vet given to user().
        tapRecyclerRow(main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RequestRefillVetListFragment).findFirst().get().getView(), 0);
        PetRequestRefillActivity form = next(main, PetRequestRefillActivity.class);
        // The banner arrives asynchronously; the lambda returns null while the field is still
        // empty, which keeps waitFor polling.
        waitFor(() -> text(form, R.id.message_value_refill).isEmpty() ? null : true);
        assertEquals("Refills are ready in two days", text(form, R.id.message_value_refill));
        // Sending an empty form is refused, and the pet is the first thing asked for.
        tap(form, R.id.send_request_button);
        assertEquals("Please select a pet.", errorShown());

        tap(form, R.id.pet_wrapper);
        SelectPetActivity pets = next(form, SelectPetActivity.class);
        // Gives the pet picker a calling activity, so the result it sets is one returnResult can
        // pass back to the form.
        shadowOf(pets).setCallingActivity(form.getComponentName());
        tapRow(pets, R.id.entity_list_view, "Rex");
        returnResult(form, pets);
        tap(form, R.id.medication_wrapper);
        SelectPetMedicationActivity medications = next(form, SelectPetMedicationActivity.class);
        // Prescriptions are listed under their own header above the practice's drugs; a
        // prescription row joins its title, the vet's name and its quantity, here 30 shown as
        // 30.0.
        assertEquals("[Recent Prescriptions, Apoquel 16mg | Oak Vet | 30.0, Medications, Carprofen]",
                rows(medications, R.id.entity_list_view, "Carprofen").toString());
        tapRow(medications, R.id.entity_list_view, "Apoquel 16mg");
        returnResult(form, medications);
        // The delivery row is clicked directly rather than through tap().
        form.findViewById(R.id.deliveryMethodWrapper).performClick();
        SelectDeliveryMethodActivity delivery = next(form, SelectDeliveryMethodActivity.class);
        tapRow(delivery, R.id.entity_list_view, "Mail to Home");
        returnResult(form, delivery);

        tap(form, R.id.photos_wrapper);
        PetRequestRefillPhotosActivity photos = next(form, PetRequestRefillPhotosActivity.class);
        pickFromGallery(photos, "label.jpg");
        // After the second photo, the third choose attempt below is refused, so this screen allows
        // at most two photos.
        pickFromGallery(photos, "bottle.jpg");
        tap(photos, R.id.choose_existing_button);
        assertEquals("You have reached the maximum number of photos.", errorShown());
        // The toolbar's right button confirms the photos, which returnResult then hands back to
        // the form.
        photos.getToolBar().findViewById(R.id.right_button).performClick();
        returnResult(form, photos);
        tap(form, R.id.notes_wrapper);
        EditPetRefillRequestCommentActivity comment = next(form, EditPetRefillRequestCommentActivity.class);
        ((EditText) comment.findViewById(R.id.edit_comments)).setText("Two boxes please");
        comment.getToolBar().findViewById(R.id.right_button).performClick();
        returnResult(form, comment);
        // Reads the five summary fields of the form as one string, so a single assertion shows
        // every value the pickers returned.
        assertEquals("Rex|Apoquel 16mg|Mail to Home|2 photo(s)|Two boxes please", text(form, R.id.pet_name) + "|"
                + text(form, R.id.medication_value) + "|" + text(form, R.id.deliveryMethodValue) + "|"
                + text(form, R.id.photos_view) + "|" + text(form, R.id.notes_value));
        tap(form, R.id.send_request_button);

        // Sending shows a dialog; the neutral button dismisses it, after which the request is read
        // back from the API.
        answer(form, DialogInterface.BUTTON_NEUTRAL);
        // The path under which the API holds this pet's refill requests.
        String pet = "/users/" + userId + "/pets/" + petIds.get(0) + "/refillrequests";
        JsonObject sent = held(pet).get(0).getAsJsonObject();
        // Complete is true, the delivery id is the one the delivery screen gave for mailing, and
        // the practice is 501, the vet chosen.
        assertEquals("true|Apoquel 16mg|2|Two boxes please|501", sent.get("Complete") + "|" + sent.get("MedicineName").getAsString() + "|"
                + sent.get("DeliveryMethodId") + "|" + sent.get("Notes").getAsString() + "|" + sent.get("PracticeId"));
        // Each attachment hangs under the request's own id, taken from the request just read.
        JsonArray attachments = held(pet + "/" + sent.get("PetRefillRequestId") + "/attachments");
        assertEquals(2, attachments.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(attachments.get(i).getAsJsonObject().get("Uploaded").getAsBoolean());
            // Each attachment is marked uploaded, and its Url resolves to stored bytes, so the
            // photo data itself reached the API.
            assertTrue(api.blob(attachments.get(i).getAsJsonObject().get("Url").getAsString()).length > 0);
        }
        // Sending also records the refill request as the app's referring significant event.
        assertEquals(SignificantEvent.REFILL_REQUEST.name(), RenroRiaApp.get(form).getReferringEvent());
    }

    @Test
    public void oneVetOpensTheFormAtOnceAndThePetPageRequestsANewMedicationWithDelivery() throws Exception {
        // With a single client vet, opening the refills tab starts the refill form directly
        // instead of listing vets.
        int userId = user("petpage@example.com", new String[] {"Rex"}, "Oak Vet", "");
        seedPrescription(userId);
        assertEquals(PetRequestRefillActivity.class.getName(),
                shadowOf(mainOnTab(R.id.menu_item_refills).get()).getNextStartedActivity().getComponent().getClassName());

        // The pet as the pet page holds it: only its id and name, parsed with Gson into the app's
        // model.
        Pet rex = new Gson().fromJson("{\"PetId\":" + petIds.get(0) + ",\"Name\":\"Rex\"}", Pet.class);
        Intent petPage = new Intent(RuntimeEnvironment.getApplication(), PetRequestRefillActivity.class)
                .putExtra("com.renroria.android.refillRequestData", PetRequestRefillDataObject.get(rex, null, -1, -1, false));
        PetRequestRefillActivity form = Robolectric.buildActivity(PetRequestRefillActivity.class, petPage).setup().get();
        // Waits until the form has loaded its vets and names the only one.
        waitFor(() -> text(form, R.id.vet_status_text).equals("Vet 1 of 1") ? true : null);
        tap(form, R.id.send_request_button);
        // With the pet already given, the first refusal is now about the medication.
        assertEquals("Please select a medication.", errorShown());
        tap(form, R.id.medication_wrapper);
        SelectPetMedicationActivity medications = next(form, SelectPetMedicationActivity.class);
        // The menu's add action opens the screen for a medication not yet in the list.
        shadowOf(medications).clickMenuItem(R.id.action_add_pet_medication);
        AddPetMedicationActivity add = next(medications, AddPetMedicationActivity.class);
        // Saving with an empty name is refused before any request is made.
        add.getToolBar().findViewById(R.id.right_button).performClick();
        assertEquals("Please enter the medication name.", errorShown());
        ((EditText) add.findViewById(R.id.name_edit_text_view)).setText("Heartgard");
        add.getToolBar().findViewById(R.id.right_button).performClick();

        // Saving the new medication starts a fresh form, which must load its vet again before it
        // can be checked.
        PetRequestRefillActivity again = next(add, PetRequestRefillActivity.class);
        waitFor(() -> text(again, R.id.vet_status_text).equals("Vet 1 of 1") ? true : null);
        assertEquals("Heartgard", text(again, R.id.medication_value));
        tap(again, R.id.send_request_button);
        // A medication is set now, so the delivery method is the next refusal.
        assertEquals("Please choose a delivery method.", errorShown());
        again.findViewById(R.id.deliveryMethodWrapper).performClick();
        SelectDeliveryMethodActivity delivery = next(again, SelectDeliveryMethodActivity.class);
        tapRow(delivery, R.id.entity_list_view, "Pick Up at Practice");
        returnResult(again, delivery);
        tap(again, R.id.send_request_button);

        answer(again, DialogInterface.BUTTON_NEUTRAL);
        JsonObject sent = held("/users/" + userId + "/pets/" + petIds.get(0) + "/refillrequests").get(0).getAsJsonObject();
        // Pick-up is sent with delivery id 1, and the request is marked complete.
        assertEquals("Heartgard|1|true", sent.get("MedicineName").getAsString() + "|" + sent.get("DeliveryMethodId") + "|" + sent.get("Complete"));
    }

    @Test
    public void aVetWithAnOnlinePharmacyOpensItsStorePageWhosePagesCarryTheTokenAndTimeStamp() throws Exception {
        // The vet carries the OnlinePharmacy setting, built with AppointmentJobsTest's SETTING
        // format, which sends the tab to a web store instead of the form.
        int userId = user("store@example.com", new String[] {"Rex"}, "Oak Vet", String.format(SETTING, "OnlinePharmacy"));
        MainActivity main = mainOnTab(R.id.menu_item_refills).get();

        // The tab starts the web screen by itself; next() picks up that started activity.
        AuthWebViewActivity store = next(main, AuthWebViewActivity.class);
        // The store URL ends in the user's id and carries the access token and the vet's practice
        // id as query parameters.
        assertEquals("https://my.petapp.example/ClientPractice/Store/" + userId + "?token=" + AppSettings.getAccessToken()
                + "&practiceid=501", shadowOf((WebView) store.findViewById(R.id.web_view)).getLastLoadedUrl());

        // the page's own requests under its base URL, here served on this machine, get the headers
        Map<String, String> sent = new ConcurrentHashMap<>();
        // Binds to loopback on port 0, so the system picks a free port, read back below with
        // getAddress().
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Records, for each path asked for, the access token header and the time stamp header
        // unscrambled with ScrambleUtil, joined by a space.
        site.createContext("/", exchange -> {
            sent.put(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("x-vv-access-token-web")
                    + " " + ScrambleUtil.unscramble(exchange.getRequestHeaders().getFirst("x-vv-time-stamp")));
            // Status 200 with length -1 sends no body; the test only needs the request's headers.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        site.start();
        // Base URL of the local server with the same path as the real store, so the web screen
        // treats its pages as under its base.
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + site.getAddress().getPort() + "/ClientPractice/Store";
        // Copies the store's intent and overrides only the base URL and the page URL, keeping
        // every other extra the tab passed.
        AuthWebViewActivity local = Robolectric.buildActivity(AuthWebViewActivity.class, new Intent(store.getIntent())
                .putExtra(AuthWebViewActivity.PARAM_BASE_URL, base).putExtra("url", base + "/" + userId)).setup().get();
        WebView view = local.findViewById(R.id.web_view);
        // Lower bound for the time stamp, in whole seconds, taken before any request is made.
        long before = System.currentTimeMillis() / 1000;
        // as the WebView asks for each resource, off the main thread
        Thread pages = new Thread(() -> {
            shadowOf(view).getWebViewClient().shouldInterceptRequest(view, base + "/" + userId);
            // A URL outside the base path, which must not be forwarded with the headers; hence one
            // entry expected below.
            shadowOf(view).getWebViewClient().shouldInterceptRequest(view, base.replace("/Store", "/Other"));
        });
        pages.start();
        // Joining before the server stops makes sure both requests have finished and the map is
        // complete.
        pages.join();
        site.stop(0);
        assertEquals(1, sent.size());
        String[] headers = sent.get("/ClientPractice/Store/" + userId).split(" ");
        assertEquals(AppSettings.getAccessToken(), headers[0]);
        // The stamp must fall between the second before the requests and the second after them, so
        // it is the time of the request.
        assertTrue(Long.parseLong(headers[1]) >= before && Long.parseLong(headers[1]) <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void withoutAClientVetTheRefillsTabShowsTheUnaffiliatedPage() throws Exception {
        // The user has a pet but no vet at all.
        int userId = user("novet@example.com", new String[] {"Rex"});
        MainActivity main = mainOnTab(R.id.menu_item_refills).get();

        // With no vet, the tab itself shows a web page whose URL carries the user's id and access
        // token.
        assertEquals("https://my.petapp.example/app/Unaffiliatedrefill.aspx?id=" + userId + "&token=" + AppSettings.getAccessToken(),
                shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());

        // the pet page's refill form gives a vet that is not a client no page
        api.seed(userId, "vets", "Id", "{\"PracticeId\":502,\"Name\":\"Elm Vet\"}");
        Pet rex = new Gson().fromJson("{\"PetId\":" + petIds.get(0) + ",\"Name\":\"Rex\"}", Pet.class);
        Activity form = Robolectric.buildActivity(PetRequestRefillActivity.class, new Intent(main, PetRequestRefillActivity.class)
                .putExtra("com.renroria.android.refillRequestData", PetRequestRefillDataObject.get(rex, null, -1, -1, false))).setup().get();
        // Passes once the form hides the vet row for a vet that is not a client.
        waitFor(() -> form.findViewById(R.id.vet_wrapper).getVisibility() == android.view.View.GONE ? true : null);
    }
}
