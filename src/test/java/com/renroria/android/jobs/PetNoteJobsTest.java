package com.renroria.android.jobs;

import static com.renroria.android.jobs.PetScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renroria.android.FreshStart;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.ui.activities.CameraActivity;
import com.renroria.android.ui.activities.EditPetNoteActivity;
import com.renroria.android.ui.activities.EditPetNoteCommentActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.PetNotePhotoViewerActivity;
import com.renroria.android.ui.activities.PetNotesActivity;
import com.renroria.stub.ApiStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pet note jobs of issue 11, from the pet page's notes button, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetNoteJobsTest {

    private static ApiStandIn api;
    private static int petId;

    @BeforeClass
    public static void startApi() throws Exception {
        api = FreshStart.startApi();
    }

    @AfterClass
    public static void stopApi() {
        FreshStart.stopApi(api);
    }

    /** A new user with one pet, which has these notes (JSON without PetNoteId). */
    private static int userWithNotes(String email, String... notes) throws Exception {
        int userId = userWithPets(api, email);
        petId = api.seed(userId, "pets", "PetId", "{\"Name\":\"Rex\",\"SpeciesId\":1}").get("PetId").getAsInt();
        for (String note : notes) {
            api.seed(userId, "pets/" + petId + "/notes", "PetNoteId", note);
        }
        return userId;
    }

    /** The pet page's notes button, from the main screen; answers the notes screen once it lists this many. */
    private static PetNotesActivity notes(int count) {
        MainActivity main = mainWithPets(1);
        tapPet(main, 0);
        click(main, R.id.pet_notes_button);
        PetNotesActivity notes = follow(main, PetNotesActivity.class);
        until(() -> list(notes).getAdapter() != null && list(notes).getAdapter().getCount() == count);
        return notes;
    }

    private static ListView list(Activity notes) {
        return notes.findViewById(R.id.pet_notes_list);
    }

    /** The titles of the notes that the list shows, in its order. */
    private static List<String> titles(Activity notes) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(notes).getAdapter().getCount(); i++) {
            titles.add(((UserPetNote) list(notes).getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static JsonArray heldNotes() throws Exception {
        return PetScreens.held(api, "pets/" + petId + "/notes").getAsJsonArray();
    }

    @Test
    public void notesAreListedNewestFirstAndASearchShowsOnlyTheMatches() throws Exception {
        userWithNotes("list@example.com",
                "{\"Title\":\"Vet visit\",\"Text\":\"Shots\",\"DateEntered\":\"2024-01-02T10:00:00.000\"}",
                "{\"Title\":\"New food\",\"Text\":\"Salmon\",\"DateEntered\":\"2024-03-02T10:00:00.000\"}",
                "{\"Title\":\"Second vet call\",\"Text\":\"\",\"DateEntered\":\"2024-02-02T10:00:00.000\"}");
        PetNotesActivity notes = notes(3);
        assertEquals(Arrays.asList("New food", "Second vet call", "Vet visit"), titles(notes));
        assertTrue(texts(notes).containsAll(titles(notes)));

        SearchView search = notes.findViewById(R.id.pet_notes_search);
        search.setQuery(" VET ", false);
        assertEquals(Arrays.asList("Second vet call", "Vet visit"), titles(notes));
        assertEquals(View.GONE, notes.findViewById(R.id.search_message).getVisibility());
        search.setQuery("grooming", false);
        assertEquals(0, titles(notes).size());
        assertEquals(View.VISIBLE, notes.findViewById(R.id.search_message).getVisibility());
        search.setQuery("", false);
        assertEquals(3, titles(notes).size());
    }
}
