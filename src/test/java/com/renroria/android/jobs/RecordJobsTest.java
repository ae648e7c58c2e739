package com.renroria.android.jobs;

import static com.renroria.android.AppHost.next;
import static com.renroria.android.AppHost.texts;
import static com.renroria.android.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.activities.MedicalRecordsActivity;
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
}
