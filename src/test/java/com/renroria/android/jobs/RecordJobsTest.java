package com.renroria.android.jobs;

import static com.renroria.android.AppHost.next;
import static com.renroria.android.AppHost.texts;
import static com.renroria.android.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import android.app.AlertDialog;
import androidx.core.content.FileProvider;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.activities.EditUserPetMedicalRecordActivity;
import com.renroria.android.ui.fragments.EditUserPetMedicalRecordFragment;
import com.renroria.android.ui.activities.EditUserPetMedicalRecordCommentActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.MedicalRecordsActivity;
import com.renroria.android.ui.activities.SelectPetsActivity;
import com.renroria.android.ui.activities.SharePetMedicalRecordsActivity;
import com.renroria.android.ui.activities.UserPetMedicalRecordActivity;
import com.renroria.android.ui.activities.UserPetMedicalRecordPhotosActivity;
import com.renroria.android.ui.activities.PetDigitalImagesActivity;
import com.renroria.android.ui.activities.PetLabworkActivity;
import com.renroria.android.ui.activities.PetMedicalNotesActivity;
import com.renroria.android.ui.activities.PetMedicalRecordActivity;
import com.renroria.android.ui.activities.PetPrescriptionsActivity;
import com.renroria.android.ui.activities.PetVaccinesActivity;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.ui.activities.PetActivity;
import com.renroria.stub.ApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The medical records jobs, through the app's screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest extends StandInTest {

    int userId;
    Pet pet;
    JsonObject image;

    /** A signed-in user with a pet, its client vet (practice 40) and what the practice holds of it. */
    @Before
    public void signedInWithAPetAndPracticeRecords() throws Exception {
        FreshStart.reset();
        // System.nanoTime in the email gives each test its own user, so seeded pets and records
        // never mix between tests.
        userId = AppHost.signIn(api, "records" + System.nanoTime() + "@example.com");
        pet = pet(api, userId, "Rex");
        // The PracticeId must match the 40 in the practice path below, since every record is
        // seeded under pets/<id>/practices/40/.
        api.seed(userId, "vets", "Id", "{\"Name\":\"Oak Vet Clinic\",\"PracticeId\":40,\"IsClient\":true}");
        String practice = "pets/" + pet.getPetId() + "/practices/40/";
        // The Read flags fix the summary's expected counts: the lab result and the image are
        // unread, the note is read, and the vaccine and prescription carry no Read field; the
        // summary test expects Labwork 1, Digital Images 1 and 0 for the rest.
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetActivity.class);
        intent.putExtra(PetActivity.PARAM_PET, pet);
        return Robolectric.buildActivity(PetActivity.class, intent).setup().get();
    }

    static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView(), new ArrayList<String>());
    }

    static List<String> shown(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** The shown view that has this text, or null. */
    static View withText(View view, String text) {
        // Depth-first search in child order: only a TextView that is shown and whose text matches
        // exactly counts, so hidden copies of a label are skipped. The first match wins, and null
        // tells waitFor to try again.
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
        // Climbs from the matched text to the row itself, the view whose direct parent is the list
        // or grid.
        while (!(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // An AdapterView row is tapped through performItemClick with its position and item id,
        // which fires the list's item listener; a RecyclerView row gets a plain click, relying on
        // the row's own listener.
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
        // Same route as a user takes: pet page, records button, then the practice row named after
        // the seeded vet.
        Activity page = petPage();
        page.findViewById(R.id.pet_records_button).performClick();
        MedicalRecordsActivity records = next(page, MedicalRecordsActivity.class);
        tapRow(records, "Oak Vet Clinic");
        return next(records, PetMedicalRecordActivity.class);
    }

    /** The text beside a summary tile: its unread count. */
    static String tileCount(Activity summary, String tile) {
        // The tile's label and its unread count share a parent row, so the count is looked up from
        // the label's parent.
        ViewGroup row = (ViewGroup) waitFor(() -> withText(summary.getWindow().getDecorView(), tile)).getParent();
        return ((TextView) row.findViewById(R.id.myUnread)).getText().toString();
    }

    /** The records list, as the pet page opens it. */
    MedicalRecordsActivity recordsList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalRecordsActivity.class);
        intent.putExtra("pet", pet);
        return Robolectric.buildActivity(MedicalRecordsActivity.class, intent).setup().get();
    }

    /** Hands a picker a file as the gallery or a file picker would, after the button that opens it. */
    static void pick(Activity screen, int button, Uri uri) {
        // Storage permissions are granted first; then the button is tapped and the intent it
        // started is answered with RESULT_OK and the Uri as data, as a picker would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(button).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A content Uri of the file, as the gallery gives, through the app's FileProvider (made anew for each test's app). */
    static Uri content(File file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // providersOf remembers which Application the FileProvider setup belongs to. When a new
        // test brings a new Application, FileProvider's static sCache map is cleared through
        // reflection and the providers are installed again; without this getUriForFile could
        // resolve against a provider tied to an earlier test's app.
        if (providersOf != app) {
            providersOf = app;
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            AppHost.installProviders(app);
        }
        return FileProvider.getUriForFile(app, "com.renroria.android.provider", file);
    }

    /**
     * Static, so it outlives a single test; it is compared by identity with the current
     * Application.
     */
    static Application providersOf;

    /** A small JPEG, as a photo in the gallery. */
    static File jpeg(String name) throws Exception {
        // Same name, same file in the cache dir; a second call with that name overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40×30 bitmap at quality 90; the tests only check that uploaded bytes are
            // non-empty, so the picture's content does not matter.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static EditText field(Activity edit, int row) {
        ListView table = edit.findViewById(R.id.user_pet_medical_record_table);
        // getChildAt counts the rows that are laid out, so row is a visible position: 0 is the
        // title, 1 the hospital, 2 opens the comment screen, 4 opens the photos screen.
        return table.getChildAt(row).findViewById(R.id.edit_value);
    }

    static void tapTableRow(Activity screen, int row) {
        ListView table = screen.findViewById(R.id.user_pet_medical_record_table);
        // The row index is passed as both position and id.
        table.performItemClick(table.getChildAt(row), row, row);
    }

    /** The label of row to, bound into a view made for row from, as the list does when scrolling. */
    static String recycledLabel(Activity screen, int from, int to) {
        ListView table = screen.findViewById(R.id.user_pet_medical_record_table);
        // The inner getView builds a view for row from; the outer call binds row to into it as
        // convertView. For example recycledLabel(view, 1, 0) must still read the Title label,
        // showing that the adapter rewrites the label rather than keeping row 1's.
        View row = table.getAdapter().getView(to, table.getAdapter().getView(from, null, table), table);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    static void tapSave(Activity screen) {
        // right_button is the save button on the edit screens, and on the record view it opens the
        // edit screen.
        screen.findViewById(R.id.right_button).performClick();
    }

    @Test
    public void aPetsRecordsListShowsThePracticeWithItsUnreadMark() {
        Activity page = petPage();
        page.findViewById(R.id.pet_records_button).performClick();
        MedicalRecordsActivity records = next(page, MedicalRecordsActivity.class);

        ListView list = records.findViewById(R.id.medical_record_list);
        // One row is expected: the single client practice seeded for this pet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? true : null);
        // A ListView makes its child rows only on layout, so it is measured and laid out by hand;
        // without this getChildAt(0) would find no row.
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
        // Each pair is a summary tile and the title of the record seeded under it; screens[i] is
        // the list activity that tile must open, matched by index.
        String[][] kinds = {{"Medical Notes", "Checkup"}, {"Labwork", "Blood panel"}, {"Prescriptions", "Carprofen"},
                {"Services", "Rabies"}, {"Digital Images", "Chest X-ray"}};
        Class<?>[] screens = {PetMedicalNotesActivity.class, PetLabworkActivity.class, PetPrescriptionsActivity.class,
                PetVaccinesActivity.class, PetDigitalImagesActivity.class};
        Activity list = null;
        // Every tile is tapped from the same summary; only the last list, the digital images, is
        // kept for opening a record's page.
        for (int i = 0; i < kinds.length; i++) {
            tapRow(summary, kinds[i][0]);
            list = next(summary, screens[i].asSubclass(Activity.class));
            tapRow(list, kinds[i][1]);
        }

        WebViewActivity page = next(list, WebViewActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        // The image's PetDigitalImageIdExt, 1.2.3, ends up as the studyUID parameter of the viewer
        // URL.
        assertEquals("http://imaging.vendor.example:8080/oviyam2/viewer.html?studyUID=1.2.3", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand; after it the
        // share view must be visible.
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
        // Polls the seeded image object until the app has marked it read through the API.
        waitFor(() -> image.get("Read").getAsBoolean() ? true : null);
        RenroRiaApp app = (RenroRiaApp) RuntimeEnvironment.getApplication();
        assertEquals("VIEW_MEDICAL_RECORDS", app.getReferringEvent());
        // A new summary from the old intent reloads the counts, so Digital Images drops from 1 to
        // 0, and the referring event set when the record was opened is null by the end.
        Activity back = Robolectric.buildActivity(PetMedicalRecordActivity.class, summary.getIntent()).setup().get();
        assertEquals("0", tileCount(back, "Digital Images"));
        assertEquals(null, app.getReferringEvent());
    }

    @Test
    public void addingAnOwnRecordWithACommentAndTwoPhotosUploadsThemAndShowsTheRecord() throws Exception {
        MedicalRecordsActivity records = recordsList();
        shadowOf(records).clickMenuItem(R.id.action_add_medical_record);
        Activity edit = next(records, EditUserPetMedicalRecordActivity.class);
        field(edit, 0).setText("Ear infection");
        field(edit, 1).setText("Night Clinic");

        // The comment screen hands back a new edit activity, so edit is fetched again after saving
        // it.
        tapTableRow(edit, 2);
        Activity comment = next(edit, EditUserPetMedicalRecordCommentActivity.class);
        ((EditText) comment.findViewById(R.id.edit_comments)).setText("Drops twice a day");
        tapSave(comment);
        edit = next(comment, EditUserPetMedicalRecordActivity.class);

        tapTableRow(edit, 4);
        Activity photos = next(edit, UserPetMedicalRecordPhotosActivity.class);
        // Two picks from two separate files give the record two attachments.
        pick(photos, R.id.choose_existing_button, content(jpeg("ear1")));
        pick(photos, R.id.choose_existing_button, content(jpeg("ear2")));
        tapSave(photos);
        edit = next(photos, EditUserPetMedicalRecordActivity.class);
        tapSave(edit);

        Activity view = next(edit, UserPetMedicalRecordActivity.class);
        assertTrue(shown(view).toString(), shown(view).contains("Ear infection"));
        // Index 0 is the only record, as the @Before method seeds none of the pet's own records.
        JsonObject saved = api.list(userId, "pets/" + pet.getPetId() + "/medicalrecords").get(0).getAsJsonObject();
        assertEquals("Drops twice a day", saved.get("Text").getAsString());
        assertEquals("Night Clinic", saved.get("PracticeName").getAsString());
        // The attachments are finalized after the record screen is shown, so this waits until both
        // carry a Finalized key, then checks that each Url holds stored bytes.
        JsonArray attachments = waitFor(() -> finalized(saved.getAsJsonArray("Attachments"), 2));
        for (JsonElement attachment : attachments) {
            assertTrue(api.blob(attachment.getAsJsonObject().get("Url").getAsString()).length > 0);
        }
    }

    @Test
    public void aPhotoThatCannotBeUploadedStopsTheSaveWithAnError() throws Exception {
        MedicalRecordsActivity records = recordsList();
        shadowOf(records).clickMenuItem(R.id.action_add_medical_record);
        Activity edit = next(records, EditUserPetMedicalRecordActivity.class);
        field(edit, 0).setText("Ear infection");
        field(edit, 1).setText("Night Clinic");
        tapTableRow(edit, 4);
        Activity photos = next(edit, UserPetMedicalRecordPhotosActivity.class);
        pick(photos, R.id.choose_existing_button, content(jpeg("lost")));
        tapSave(photos);
        edit = next(photos, EditUserPetMedicalRecordActivity.class);
        // The edit form is the fragment in R.id.content; its first attachment's local Uri points
        // at the copy made from the picked JPEG.
        EditUserPetMedicalRecordFragment form = (EditUserPetMedicalRecordFragment)
                ((androidx.appcompat.app.AppCompatActivity) edit).getSupportFragmentManager().findFragmentById(R.id.content);
        // the photo's copy is gone before the upload reads it, as a failed upload would end
        assertTrue(new File(form.getAttachments().get(0).getLocalUri().getPath()).delete());
        tapSave(edit);
        // Skips the progress dialog shown while saving and answers the latest dialog once it is no
        // longer one, cast to AlertDialog.
        AlertDialog error = waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                ? null : (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(edit.getString(R.string.ErrorUploadingPhoto), shadowOf(error).getMessage().toString());
        // The failed save leaves the edit screen open.
        assertTrue(!edit.isFinishing());
    }

    static JsonArray finalized(JsonArray attachments, int count) {
        // Counts attachments that carry a Finalized key; the array comes back only when that count
        // equals count exactly, otherwise null so waitFor keeps polling. For example one finalized
        // of two gives null.
        int n = 0;
        for (JsonElement attachment : attachments) {
            n += attachment.getAsJsonObject().has("Finalized") ? 1 : 0;
        }
        return n == count ? attachments : null;
    }

    @Test
    public void anOwnRecordIsViewedEditedWithAPhotoAndDeleted() throws Exception {
        // The list is taken before seeding and read after the edits, so its first element is the
        // seeded record as later updated.
        JsonArray saved = api.list(userId, "pets/" + pet.getPetId() + "/medicalrecords");
        api.seed(userId, "pets/" + pet.getPetId() + "/medicalrecords", "PetMedicalRecordId",
                "{\"PetId\":" + pet.getPetId() + ",\"Title\":\"Dental cleaning\",\"PracticeName\":\"Oak Vet Clinic\",\"DateModified\":\"2026-02-01T10:00:00.000\",\"Attachments\":[]}");
        MedicalRecordsActivity records = recordsList();
        tapRow(records, "Dental cleaning");
        Activity view = next(records, UserPetMedicalRecordActivity.class);
        // On the view screen the row 0 label must survive being bound into a view made for row 1.
        assertEquals(view.getString(R.string.Title), recycledLabel(view, 1, 0));

        tapSave(view);
        Activity edit = next(view, EditUserPetMedicalRecordActivity.class);
        assertEquals(edit.getString(R.string.Hospital), recycledLabel(edit, 0, 1));
        assertEquals(edit.getString(R.string.Visit_Date), recycledLabel(edit, 2, 3));
        tapTableRow(edit, 4);
        Activity photos = next(edit, UserPetMedicalRecordPhotosActivity.class);
        pick(photos, R.id.choose_existing_button, content(jpeg("x-ray")));
        tapSave(photos);
        edit = next(photos, EditUserPetMedicalRecordActivity.class);
        field(edit, 0).setText("Dental cleaning and x-ray");
        tapSave(edit);
        view = next(edit, UserPetMedicalRecordActivity.class);
        assertTrue(shown(view).toString(), shown(view).contains("Dental cleaning and x-ray"));
        // The edited title and one finalized attachment must show on the stored record itself.
        assertEquals("Dental cleaning and x-ray", saved.get(0).getAsJsonObject().get("Title").getAsString());
        assertTrue(finalized(saved.get(0).getAsJsonObject().getAsJsonArray("Attachments"), 1) != null);

        tapSave(view);
        edit = next(view, EditUserPetMedicalRecordActivity.class);
        edit.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> saved.size() == 0 ? true : null);
    }

    @Test
    public void recordsAreSharedFromTheRecordsTabWithTheChosenPetsAndRecipient() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // From the main screen's share item, "Share with a vet" is chosen and pets are picked on
        // SelectPetsActivity.
        main.findViewById(R.id.menu_item_share_records).performClick();
        tapRow(main, "Share with a vet");
        main.findViewById(R.id.select_pet_wrapper).performClick();
        Activity pets = next(main, SelectPetsActivity.class);
        tapRow(pets, "Rex");
        shadowOf(pets).clickMenuItem(R.id.action_done);
        // Robolectric does not pass a result between activities, so the pet picker's result intent
        // is handed to the main screen by hand, with the picker's own intent as the request.
        shadowOf(main).receiveResult(pets.getIntent(), Activity.RESULT_OK, shadowOf(pets).getResultIntent());
        ((EditText) main.findViewById(R.id.email_text_view)).setText("dr.lee@example.com");
        main.findViewById(R.id.share_button).performClick();

        JsonArray shares = api.list(userId, "medicalrecordshares");
        waitFor(() -> shares.size() == 1 ? true : null);
        JsonObject share = shares.get(0).getAsJsonObject();
        assertEquals("dr.lee@example.com", share.get("EmailAddress").getAsString());
        // PetIds is sent as a JSON array holding just the chosen pet's id, and the vet option is
        // expected to be sent as ShareOptionId 1.
        assertEquals("[" + pet.getPetId() + "]", share.get("PetIds").toString());
        assertEquals(1, share.get("ShareOptionId").getAsInt());
    }

    @Test
    public void onePetsRecordsAreSharedFromItsRecordsList() {
        MedicalRecordsActivity records = recordsList();
        records.findViewById(R.id.share_button).performClick();
        Activity share = next(records, SharePetMedicalRecordsActivity.class);
        ((EditText) share.findViewById(R.id.email_text_view)).setText("sitter@example.com");
        share.findViewById(R.id.send_button).performClick();

        // A single pet's shares are stored under its own path, apart from the user-level
        // medicalrecordshares list.
        JsonArray shares = api.list(userId, "pets/" + pet.getPetId() + "/medicalrecordshares");
        waitFor(() -> shares.size() == 1 ? true : null);
        assertEquals("sitter@example.com", shares.get(0).getAsJsonObject().get("EmailAddress").getAsString());
    }

    @Test
    public void anEmptyOrMalformedRecipientIsRefusedOnScreen() {
        MedicalRecordsActivity records = recordsList();
        records.findViewById(R.id.share_button).performClick();
        Activity share = next(records, SharePetMedicalRecordsActivity.class);
        // An empty address and one without a dot in its domain must each bring up the ErrorEmail
        // dialog, which is dismissed before the next try.
        for (String recipient : new String[] {"", "sitter@example"}) {
            ((EditText) share.findViewById(R.id.email_text_view)).setText(recipient);
            share.findViewById(R.id.send_button).performClick();
            assertTrue(shown(ShadowDialog.getLatestDialog()).contains(share.getString(R.string.ErrorEmail)));
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(0, api.list(userId, "pets/" + pet.getPetId() + "/medicalrecordshares").size());
    }
}
