package com.renroria.android.jobs;

import static com.renroria.android.AppHost.next;
import static com.renroria.android.AppHost.texts;
import static com.renroria.android.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.activities.MedicalRecordsActivity;
import com.renroria.android.ui.activities.PetDigitalImagesActivity;
import com.renroria.android.ui.activities.PetLabworkActivity;
import com.renroria.android.ui.activities.PetMedicalNotesActivity;
import com.renroria.android.ui.activities.PetMedicalRecordActivity;
import com.renroria.android.ui.activities.PetPrescriptionsActivity;
import com.renroria.android.ui.activities.PetVaccinesActivity;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.ui.activities.PetActivity;
import com.renroria.stub.ApiStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The medical records jobs (issue 16), through the app's screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    static ApiStandIn api;
    int userId;
    Pet pet;
    JsonObject image;

    @BeforeClass
    public static void startApi() throws Exception {
        api = FreshStart.startApi();
    }

    @AfterClass
    public static void stopApi() {
        FreshStart.stopApi(api);
    }

    /** A signed-in user with a pet, its client vet (practice 40) and what the practice holds of it. */
    @Before
    public void signedInWithAPetAndPracticeRecords() throws Exception {
        FreshStart.reset();
        userId = AppHost.signIn(api, "records" + System.nanoTime() + "@example.com");
        pet = pet(api, userId, "Rex");
        api.seed(userId, "vets", "Id", "{\"Name\":\"Oak Vet Clinic\",\"PracticeId\":40,\"IsClient\":true}");
        String practice = "pets/" + pet.getPetId() + "/practices/40/";
        api.seed(userId, practice + "labresults", "PetLabResultId", "{\"LabResultTitle\":\"Blood panel\",\"Read\":false,\"DateEntered\":\"2026-03-02T10:00:00.000\"}");
        api.seed(userId, practice + "notes", "PetNoteId", "{\"NoteTitle\":\"Checkup\",\"NoteText\":\"Healthy\",\"Read\":true,\"DateEntered\":\"2026-03-01T10:00:00.000\"}");
        api.seed(userId, practice + "vaccines", "PetVaccineId", "{\"VaccineTitle\":\"Rabies\",\"DateEntered\":\"2026-03-01T10:00:00.000\"}");
        api.seed(userId, practice + "prescriptions", "PetPrescriptionId", "{\"PrescriptionTitle\":\"Carprofen\",\"DateEntered\":\"2026-03-01T10:00:00.000\"}");
        image = api.seed(userId, practice + "digitalimages", "PetDigitalImageId", "{\"Usertext1\":\"Chest X-ray\",\"PetDigitalImageIdExt\":\"1.2.3\",\"Read\":false,\"DateEntered\":\"2026-03-01T10:00:00.000\"}");
    }

    static Pet pet(ApiStandIn api, int userId, String name) {
        JsonObject pet = api.seed(userId, "pets", "PetId", "{\"Name\":\"" + name + "\",\"SpeciesId\":1}");
        return new Gson().fromJson(pet, Pet.class);
    }

    /** The pet page, as the pets list opens it. */
    Activity petPage() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PetActivity.class);
        intent.putExtra(PetActivity.PARAM_PET, pet);
        return Robolectric.buildActivity(PetActivity.class, intent).setup().get();
    }

    static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** The shown view that has this text, or null. */
    static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the row of a list or grid that shows this text, and taps it. */
    static void tapRow(Activity screen, String text) {
        View view = waitFor(() -> withText(screen.getWindow().getDecorView(), text));
        while (!(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** The practice's summary, from the pet page through the records list. */
    PetMedicalRecordActivity summary() {
        Activity page = petPage();
        page.findViewById(R.id.pet_records_button).performClick();
        MedicalRecordsActivity records = next(page, MedicalRecordsActivity.class);
        tapRow(records, "Oak Vet Clinic");
        return next(records, PetMedicalRecordActivity.class);
    }

    /** The text beside a summary tile: its unread count. */
    static String tileCount(Activity summary, String tile) {
        ViewGroup row = (ViewGroup) waitFor(() -> withText(summary.getWindow().getDecorView(), tile)).getParent();
        return ((TextView) row.findViewById(R.id.myUnread)).getText().toString();
    }

    @Test
    public void aPetsRecordsListShowsThePracticeWithItsUnreadMark() {
        Activity page = petPage();
        page.findViewById(R.id.pet_records_button).performClick();
        MedicalRecordsActivity records = next(page, MedicalRecordsActivity.class);

        ListView list = records.findViewById(R.id.medical_record_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? true : null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(shown(records).toString(), shown(records).contains("Oak Vet Clinic"));
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.unreadIconView).getVisibility());
    }

    @Test
    public void thePracticeSummaryShowsATilePerKindWithItsUnreadCount() {
        PetMedicalRecordActivity summary = summary();

        assertEquals("0", tileCount(summary, "Medical Notes"));
        assertEquals("1", tileCount(summary, "Labwork"));
        assertEquals("0", tileCount(summary, "Prescriptions"));
        assertEquals("0", tileCount(summary, "Services"));
        assertEquals("1", tileCount(summary, "Digital Images"));
    }

    @Test
    public void eachKindListsWhatThePracticeHoldsAndARecordOpensItsPage() {
        PetMedicalRecordActivity summary = summary();
        String[][] kinds = {{"Medical Notes", "Checkup"}, {"Labwork", "Blood panel"}, {"Prescriptions", "Carprofen"},
                {"Services", "Rabies"}, {"Digital Images", "Chest X-ray"}};
        Class<?>[] screens = {PetMedicalNotesActivity.class, PetLabworkActivity.class, PetPrescriptionsActivity.class,
                PetVaccinesActivity.class, PetDigitalImagesActivity.class};
        Activity list = null;
        for (int i = 0; i < kinds.length; i++) {
            tapRow(summary, kinds[i][0]);
            list = next(summary, screens[i].asSubclass(Activity.class));
            tapRow(list, kinds[i][1]);
        }

        WebViewActivity page = next(list, WebViewActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://imaging.vendor.example:8080/oviyam2/viewer.html?studyUID=1.2.3", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.socialShareView).getVisibility());
    }

    @Test
    public void openingAnUnreadRecordMarksItReadOnTheServerAndTheCountsFollow() throws Exception {
        PetMedicalRecordActivity summary = summary();
        tapRow(summary, "Digital Images");
        Activity images = next(summary, PetDigitalImagesActivity.class);
        tapRow(images, "Chest X-ray");

        next(images, WebViewActivity.class);
        waitFor(() -> image.get("Read").getAsBoolean() ? true : null);
        Activity back = Robolectric.buildActivity(PetMedicalRecordActivity.class, summary.getIntent()).setup().get();
        assertEquals("0", tileCount(back, "Digital Images"));
    }
}
