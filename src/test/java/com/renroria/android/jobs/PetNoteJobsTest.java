/*
 * Robolectric tests that drive the pet notes screens end to end against a seeded api, from the
 * list and search through adding, viewing, editing and deleting a note. Each test first seeds a
 * user with one pet and its notes, then reaches the notes list through the main screen and works
 * only through taps, typing and menu items. Afterwards it checks what the api holds with
 * heldNotes. The static petId is set by userWithNotes and read by heldNotes, so each test must
 * seed before it checks. When the app starts another activity, the test builds it by hand from the
 * captured intent and hands its result back with receiveResult.
 */
package com.renroria.android.jobs;

import static com.renroria.android.jobs.PetScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.ui.activities.CameraActivity;
import com.renroria.android.ui.activities.EditPetNoteActivity;
import com.renroria.android.ui.activities.EditPetNoteCommentActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.PetNotePhotoViewerActivity;
import com.renroria.android.ui.activities.PetNotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pet note jobs, from the pet page's notes button, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetNoteJobsTest extends StandInTest {

    private static final String ENTERED = "\"DateEntered\":\"2024-01-02T10:00:00.000\"";
    /**
     * Set by the latest userWithNotes call and read by heldNotes, so it always points at the pet
     * of the test now running.
     */
    private static int petId;

    /** A new user with one pet, which has these notes (JSON without PetNoteId). */
    private static int userWithNotes(String email, String... notes) throws Exception {
        int userId = userWithPets(api, email);
        petId = api.seed(userId, "pets", "PetId", "{\"Name\":\"Rex\",\"SpeciesId\":1}").get("PetId").getAsInt();
        for (String note : notes) {
            // Each note is seeded without its pet, so the pet's id is spliced in after the first
            // brace: with petId 7, {"Title":"A"} becomes {"PetId":7,"Title":"A"}. The brace is
            // escaped because replaceFirst takes a regular expression.
            api.seed(userId, "pets/" + petId + "/notes", "PetNoteId", note.replaceFirst("\\{", "{\"PetId\":" + petId + ","));
        }
        return userId;
    }

    /** The pet page's notes button, from the main screen; answers the notes screen once it lists this many. */
    private static PetNotesActivity notes(int count) {
        MainActivity main = mainWithPets(1);
        tapPet(main, 0);
        click(main, R.id.pet_notes_button);
        PetNotesActivity notes = follow(main, PetNotesActivity.class);
        // The list fills asynchronously, so this waits for an adapter that holds exactly the
        // expected number of notes; a stale or empty adapter would fail the callers' assertions.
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
            // Reads the notes from the adapter's items rather than the row views, so the order is
            // the list's sort order and does not depend on which rows are drawn.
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
        // The notes were seeded out of order, and the list sorts them by DateEntered with the
        // latest first.
        assertEquals(Arrays.asList("New food", "Second vet call", "Vet visit"), titles(notes));
        // Checks that each row also shows its title on screen, not only in the adapter.
        assertTrue(texts(notes).containsAll(titles(notes)));

        SearchView search = notes.findViewById(R.id.pet_notes_search);
        // The query is padded with spaces and in capitals, yet both notes with "vet" in their
        // titles match and "New food" does not, so matching ignores case and surrounding spaces.
        search.setQuery(" VET ", false);
        assertEquals(Arrays.asList("Second vet call", "Vet visit"), titles(notes));
        assertEquals(View.GONE, notes.findViewById(R.id.search_message).getVisibility());
        // A query with no match empties the list and shows the search message, which stays hidden
        // while there are matches.
        search.setQuery("grooming", false);
        assertEquals(0, titles(notes).size());
        assertEquals(View.VISIBLE, notes.findViewById(R.id.search_message).getVisibility());
        search.setQuery("", false);
        assertEquals(3, titles(notes).size());
    }

    @Test
    public void addANoteWithATitleACommentAndTwoPhotos() throws Exception {
        userWithNotes("add@example.com");
        PetNotesActivity notes = notes(0);
        shadowOf(notes).clickMenuItem(R.id.action_add_pet_note);
        EditPetNoteActivity edit = follow(notes, EditPetNoteActivity.class);
        type(edit, R.id.note_name, "Limping");
        select(edit, R.id.note_type, "Medical");
        click(edit, R.id.note_details_wrapper);
        // Robolectric does not launch the started activity, so the test builds it from the
        // captured intent and later returns its result to the editor by hand.
        Intent commentIntent = started(edit, EditPetNoteCommentActivity.class);
        EditPetNoteCommentActivity comment = Robolectric.buildActivity(EditPetNoteCommentActivity.class, commentIntent).setup().get();
        type(comment, R.id.edit_comments, "Left hind leg");
        shadowOf(comment).clickMenuItem(R.id.action_done);
        shadowOf(edit).receiveResult(commentIntent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        click(edit, R.id.photo_wrapper);
        pickFromGallery(edit, Color.BLUE);
        // the app names each picture it keeps by the second
        Thread.sleep(1100);
        takePhoto(edit);
        shadowOf(edit).clickMenuItem(R.id.action_done);
        idle();
        // After Done on the photos view, the page shows the title, the comment and a count of two
        // attachments.
        assertTrue(texts(edit).containsAll(Arrays.asList("Limping", "Left hind leg", "2 Attachments")));
        shadowOf(edit).clickMenuItem(R.id.action_save);
        EditPetNoteActivity saving = edit;
        // Saving is asynchronous, and the editor finishes only once the save is done, so the api
        // is read only after that.
        until(saving::isFinishing);

        JsonObject note = first(heldNotes());
        assertEquals("Limping", note.get("Title").getAsString());
        assertEquals("Left hind leg", note.get("Text").getAsString());
        // The test expects the "Medical" type chosen above to be held as type id 2.
        assertEquals(2, note.get("ContactPetNoteTypeId").getAsInt());
        JsonArray photos = note.getAsJsonArray("Attachments");
        assertEquals(2, photos.size());
        String one = first(photos).get("Url").getAsString();
        String two = photos.get(1).getAsJsonObject().get("Url").getAsString();
        // The order of the two uploads is not fixed, so either pairing of the gallery blue and the
        // camera colour with the two URLs passes.
        assertTrue(uploaded(api, one, Color.BLUE) ? uploaded(api, two, Color.rgb(32, 32, 32))
                : uploaded(api, two, Color.BLUE) && uploaded(api, one, Color.rgb(32, 32, 32)));
        // Opening the notes screen again loads the new note from the api.
        assertEquals(Arrays.asList("Limping"), titles(notes(1)));
    }

    /** Takes a picture with the camera stand-in from the note's photos screen. */
    private static void takePhoto(Activity photos) {
        allowPhotos();
        click(photos, R.id.take_photo_button);
        Intent cameraIntent = started(photos, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        click(camera, R.id.cameraButton);
        // The camera hands back its picture only when it finishes, so its result intent is read
        // after this.
        until(camera::isFinishing);
        shadowOf(photos).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    @Test
    public void viewANoteAndItsPhotos() throws Exception {
        userWithNotes("view@example.com", "{\"Title\":\"Vet visit\",\"Text\":\"Shots\",\"ContactPetNoteTypeId\":1," + ENTERED + ",\"Attachments\":["
                + "{\"PetNoteAttachmentId\":1,\"Url\":\"" + photo(Color.RED) + "\"},{\"PetNoteAttachmentId\":2,\"Url\":\"" + photo(Color.GREEN) + "\"}]}");
        PetNotesActivity notes = notes(1);
        // Tapping the first row opens that note in the editor, in view mode.
        list(notes).performItemClick(null, 0, 0);
        EditPetNoteActivity view = follow(notes, EditPetNoteActivity.class);
        idle();
        // Type id 1 is expected to show as "General".
        assertTrue(texts(view).containsAll(Arrays.asList("Vet visit", "Shots", "General", "2 Attachments")));
        ((GridView) view.findViewById(R.id.attachments_view)).performItemClick(null, 1, 1);
        PetNotePhotoViewerActivity viewer = follow(view, PetNotePhotoViewerActivity.class);
        showsColor(viewer.findViewById(R.id.photo), Color.GREEN);
    }

    /** A picture of one colour, uploaded to the stand-in as the app's uploads are; answers its URL. */
    private static String photo(int color) throws Exception {
        // Builds a small one-colour picture and uploads it as a JPEG, so the viewer has a real
        // image to load from the URL seeded into the note.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // The nanosecond clock gives each upload its own blob name, so two photos in one note
        // never overwrite each other.
        String url = api.url() + "/blobs/photo-" + System.nanoTime();
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(jpeg.toByteArray());
        }
        // The test expects 201 Created for each upload; any other code fails the test before the
        // URL is used.
        assertEquals(201, put.getResponseCode());
        return url;
    }

    @Test
    public void editANoteAddingAndRemovingAPhotoThenDeleteIt() throws Exception {
        userWithNotes("edit@example.com", "{\"Title\":\"Vet visit\",\"Text\":\"Shots\"," + ENTERED + ",\"Attachments\":[]}");
        PetNotesActivity notes = notes(1);
        list(notes).performItemClick(null, 0, 0);
        EditPetNoteActivity edit = follow(notes, EditPetNoteActivity.class);
        changeNote(edit, "Vet visit 1", photos -> pickFromGallery(photos, Color.RED));
        JsonObject note = first(heldNotes());
        assertEquals("Vet visit 1", note.get("Title").getAsString());
        // The red photo's URL is kept so the second edit can prove it was removed and not merely
        // joined by the green one.
        String red = first(note.getAsJsonArray("Attachments")).get("Url").getAsString();

        changeNote(edit, "Vet visit 2", photos -> {
            ((GridView) photos.findViewById(R.id.photo_grid)).performItemClick(null, 0, 0);
            Intent viewerIntent = started(photos, PetNotePhotoViewerActivity.class);
            PetNotePhotoViewerActivity viewer = Robolectric.buildActivity(PetNotePhotoViewerActivity.class, viewerIntent).setup().get();
            click(viewer, R.id.right_button);
            shadowOf(photos).receiveResult(viewerIntent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
            pickFromGallery(photos, Color.GREEN);
        });
        note = first(heldNotes());
        assertEquals("Vet visit 2", note.get("Title").getAsString());
        JsonArray photos = note.getAsJsonArray("Attachments");
        assertEquals(1, photos.size());
        assertFalse(red.equals(first(photos).get("Url").getAsString()));
        assertTrue(uploaded(api, first(photos).get("Url").getAsString(), Color.GREEN));

        click(edit, R.id.delete_note_button);
        until(edit::isFinishing);
        // Deleting removes the note from the api as well, and the notes screen then lists none.
        assertEquals(0, heldNotes().size());
        notes(0);
    }

    /**
     * A custom interface lets the photo steps be lambdas that throw checked exceptions, which
     * java.util.function.Consumer does not allow.
     */
    interface PhotoChange {
        void change(Activity photos) throws Exception;
    }

    /** From the note's page: edit, a new title, the photos changed as given, Done, Save; back on the page. */
    private static void changeNote(EditPetNoteActivity note, String title, PhotoChange change) throws Exception {
        idle();
        // Edit must come first, because typing and the photo wrapper act on the form in edit mode.
        shadowOf(note).clickMenuItem(R.id.action_edit);
        type(note, R.id.note_name, title);
        click(note, R.id.photo_wrapper);
        idle();
        change.change(note);
        shadowOf(note).clickMenuItem(R.id.action_done);
        idle();
        shadowOf(note).clickMenuItem(R.id.action_save);
        // The delete button is on the view page, so its presence with the new title showing means
        // the save went through and edit mode has closed.
        until(() -> note.findViewById(R.id.delete_note_button) != null && texts(note).contains(title));
    }

    @Test
    public void aNoteWithoutATitleIsRefused() throws Exception {
        userWithNotes("empty@example.com");
        PetNotesActivity notes = notes(0);
        shadowOf(notes).clickMenuItem(R.id.action_add_pet_note);
        EditPetNoteActivity edit = follow(notes, EditPetNoteActivity.class);
        // Typing an empty string clears the title, and saving it must show the RequireName message
        // in a dialog.
        type(edit, R.id.note_name, "");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(edit.getString(R.string.RequireName),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The editor stays open and nothing reaches the api, so a refused save sends no request.
        assertFalse(edit.isFinishing());
        assertEquals(0, heldNotes().size());
    }
}
