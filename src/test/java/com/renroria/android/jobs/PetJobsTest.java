/*
 * Drives the app's pet screens from the main screen's pets tab, then checks both what the screens
 * show and what the API holds, read back through held. Setup, navigation and waiting come from the
 * statically imported PetScreens helpers: userWithPets takes pets as JSON and returns the user id,
 * mainWithPets takes the number of pets the list must show, and follow and started take the screen
 * or intent that a tap started. The fixed screen size and native graphics let drawn photos be
 * checked by colour and let lists be laid out at known pixel sizes. Screens that return a result
 * are chained by hand with receiveResult.
 */
package com.renroria.android.jobs;

import static com.renroria.android.jobs.PetScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.*;
import com.renroria.android.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The pet jobs, from the main screen's pets tab, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetJobsTest extends StandInTest {

    /**
     * A named pet of species 1 with no breed, used by the single-pet tests; its page shows only
     * Dog as species and breed.
     */
    private static final String REX = "{\"Name\":\"Rex\",\"SpeciesId\":1}";

    @Test
    public void listShowsEachPetOrTheEmptyTextAndAddButton() throws Exception {
        // With no pets the list shows its empty text, and the add button opens the edit screen.
        userWithPets(api, "nopets@example.com");
        MainActivity empty = mainWithPets(0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_pets_text).getVisibility());
        click(empty, R.id.add_pet_button);
        started(empty, EditPetActivity.class);

        // A VIEW intent on the addpet link also opens the edit screen from the main screen.
        Uri addPet = Uri.parse("renroria://app/addpet");
        started(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, addPet)).setup().get(), EditPetActivity.class);

        // A second user with two pets is set up, and a new main screen lists both of them.
        userWithPets(api, "pets@example.com", "{\"Name\":\"Rex\",\"SpeciesId\":1}", "{\"Name\":\"Tom\",\"SpeciesId\":2}");
        MainActivity main = mainWithPets(2);
        assertTrue(texts(main).containsAll(Arrays.asList("Rex", "Tom")));
        assertEquals(View.GONE, main.findViewById(R.id.no_pets_text).getVisibility());

        // one page's screen stopping leaves the list's taps heard: Back, then another pet; another tab, then a pet
        tapPet(main, 0);
        // Back closes the pet page; the wait for no page to be shown comes before the next tap.
        main.onBackPressed();
        until(() -> page(main) == null);
        assertEquals("Tom", ((Pet) tapPet(main, 1).getArguments().getSerializable("pet")).getName());
        main.onBackPressed();
        // After switching tabs away and back, each pet's tap must still open its own page, here
        // Rex at row 0.
        click(main, R.id.menu_item_appointments);
        click(main, R.id.menu_item_pets);
        idle();
        assertEquals("Rex", ((Pet) tapPet(main, 0).getArguments().getSerializable("pet")).getName());
    }

    @Test
    public void petPageShowsDetailsLatestWeightAndEachButtonOpensItsScreen() throws Exception {
        int userId = userWithPets(api, "page@example.com");
        // The seeded pet carries every field the page shows: its birth date appears as 03/04/2020,
        // and breed 1 of species 1 as Dog - Beagle.
        int petId = api.seed(userId, "pets", "PetId", "{\"Name\":\"Rex\",\"SpeciesId\":1,\"BreedId\":1,\"Sex\":\"Male\","
                + "\"BirthDate\":\"2020-03-04T00:00:00.000\",\"InsuranceProviderId\":1,\"PolicyNumber\":\"P-77\"}").get("PetId").getAsInt();
        // The 2024 weight is seeded before the 2023 one, so the 12.5 lbs on the page comes from
        // the latest entry date, not from the last one seeded.
        api.seed(userId, "pets/" + petId + "/weights", "PetVitalId", "{\"Weight\":12.5,\"Unit\":\"lbs\",\"EntryDate\":\"2024-05-01T00:00:00.000\"}");
        api.seed(userId, "pets/" + petId + "/weights", "PetVitalId", "{\"Weight\":11.0,\"Unit\":\"lbs\",\"EntryDate\":\"2023-05-01T00:00:00.000\"}");
        MainActivity main = mainWithPets(1);
        tapPet(main, 0);
        until(() -> texts(main).contains("12.5 lbs"));
        assertTrue(texts(main).containsAll(Arrays.asList("Rex", "Dog - Beagle", "Male", "03/04/2020", "P-77")));

        // Each row holds the button, the screen it must start, and the extra that must name this
        // pet, or null where no extra is checked.
        Object[][] buttons = {
                {R.id.pet_notes_button, PetNotesActivity.class, "com.renroria.android.petId"},
                {R.id.pet_records_button, MedicalRecordsActivity.class, "pet"},
                {R.id.pet_reminders_button, PetRemindersActivity.class, "pet"},
                {R.id.vet_reminders_button, VetRemindersActivity.class, "pet"},
                {R.id.pet_appointments_button, PetAppointmentsActivity.class, "pet"},
                {R.id.pet_refill_button, PetRequestRefillActivity.class, "com.renroria.android.refillRequestData"},
                {R.id.share_records_button, SharePetMedicalRecordsActivity.class, "com.renroria.android.pet"},
                {R.id.weightWrapper, PetVitalsActivity.class, "com.renroria.android.pet"},
                {R.id.submit_claim_button, SubmitClaimActivity.class, null},
                {R.id.scratch_pay_button, WebViewActivity.class, "url"}};
        for (Object[] button : buttons) {
            click(main, (Integer) button[0]);
            Intent intent = started(main, (Class<? extends Activity>) button[1]);
            if (button[2] != null) {
                // The extra counts when it is a Pet with this id, an Integer equal to the id, a
                // refill data object, or a string ending in /Process/ and the user id, which the
                // scratch pay url gives.
                Object extra = intent.getExtras().get((String) button[2]);
                assertTrue(button[2] + ": " + extra, extra instanceof Pet ? ((Pet) extra).getPetId() == petId
                        : extra instanceof Integer ? (Integer) extra == petId
                        : extra instanceof PetRequestRefillDataObject || String.valueOf(extra).endsWith("/Process/" + userId));
            }
        }
        // The claim button passes no checked extra but leaves a claim in progress for this pet.
        assertEquals(petId, InsuranceClaim.getClaimInProgress().getPet().getPetId());
    }

    @Test
    public void addPetWithSpeciesCustomBreedBirthDateSexAllergiesAndCustomInsurance() throws Exception {
        userWithPets(api, "add@example.com");
        MainActivity main = mainWithPets(0);
        click(main, R.id.add_pet_button);
        EditPetActivity edit = follow(main, EditPetActivity.class);
        type(edit, R.id.edit_pet_name, "Bella");
        click(edit, R.id.edit_pet_species);
        pick(edit, "Dog");
        // Picking a species restarts the edit screen, so follow takes the new one and edit is
        // reassigned; the same happens after each pick below.
        edit = follow(edit, EditPetActivity.class);
        click(edit, R.id.edit_pet_breed);
        // The add-breed entry opens a field for a typed breed, which Done keeps.
        pick(edit, edit.getString(R.string.add_my_pet_breed));
        type(edit, R.id.custom_breed_view, "Labradoodle");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        edit = follow(edit, EditPetActivity.class);
        click(edit, R.id.edit_pet_breed); // the typed breed, picked again, stays
        pick(edit, "Labradoodle");
        edit = follow(edit, EditPetActivity.class);
        click(edit, R.id.edit_pet_birth_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 5 is June and the saved birth date starts with
        // 2021-06-10.
        date.updateDate(2021, 5, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) edit.findViewById(R.id.edit_pet_sex)).setSelection(2);
        // Sex spinner position 2, chosen above, saves the name of DataService's sex type at index
        // 1; the allergies text is typed on its own screen and kept by right_button.
        click(edit, R.id.edit_pet_allergies);
        type(edit, R.id.edit_comments, "Chicken");
        click(edit, R.id.right_button);
        edit = follow(edit, EditPetActivity.class);

        click(edit, R.id.edit_pet_insurance);
        // The insurance list is built from the started intent, and picking its add entry starts
        // the custom provider screen.
        Intent selectIntent = started(edit, SelectInsuranceProviderActivity.class);
        SelectInsuranceProviderActivity select = Robolectric.buildActivity(SelectInsuranceProviderActivity.class, selectIntent).setup().get();
        assertTrue(listed(select).contains("Nationwide Pet Insurance"));
        pick(select, select.getString(R.string.add_my_insurance));
        Intent customIntent = started(select, AddCustomInsuranceProviderActivity.class);
        AddCustomInsuranceProviderActivity custom = Robolectric.buildActivity(AddCustomInsuranceProviderActivity.class, customIntent).setup().get();
        type(custom, R.id.customProviderView, "Paw Mutual");
        shadowOf(custom).clickMenuItem(R.id.action_done);
        // The results are passed back by hand, from custom to select to edit, so the edit screen
        // receives Paw Mutual.
        shadowOf(select).receiveResult(customIntent, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        shadowOf(edit).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        type(edit, R.id.edit_pet_policy, "PM-1");
        click(edit, R.id.right_button);
        EditPetActivity saving = edit;
        until(saving::isFinishing);

        // The one pet now held: species 1 for Dog, the typed breed as BreedName, and the custom
        // insurer as CustomInsuranceProvider.
        JsonObject pet = held(api, "pets").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Bella", pet.get("Name").getAsString());
        assertEquals(1, pet.get("SpeciesId").getAsInt());
        assertEquals("Labradoodle", pet.get("BreedName").getAsString());
        assertTrue(pet.get("BirthDate").getAsString().startsWith("2021-06-10"));
        assertEquals(DataService.getSexTypes().get(1).getName(), pet.get("Sex").getAsString());
        assertEquals("Chicken", pet.get("AllergiesAlerts").getAsString());
        assertEquals("Paw Mutual", pet.get("CustomInsuranceProvider").getAsString());
        assertEquals("PM-1", pet.get("PolicyNumber").getAsString());
        assertTrue(texts(mainWithPets(1)).contains("Bella"));
    }

    @Test
    public void editPetFromItsPageThenRemoveIt() throws Exception {
        userWithPets(api, "edit@example.com", REX);
        MainActivity main = mainWithPets(1);
        tapPet(main, 0);
        shadowOf(main).clickMenuItem(R.id.action_edit);
        Intent editIntent = started(main, EditPetActivity.class);
        // recreate() rebuilds the edit screen once before typing, so the pet from the intent must
        // be kept across the rebuild.
        EditPetActivity edit = Robolectric.buildActivity(EditPetActivity.class, editIntent).setup().recreate().get();
        type(edit, R.id.edit_pet_name, "Rexy");
        click(edit, R.id.right_button);
        until(edit::isFinishing);
        assertEquals("Rexy", first(held(api, "pets")).get("Name").getAsString());
        // The edit's result is handed to the main screen by hand; the open page then shows the new
        // name and, with no breed, only Dog.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Rexy", ((TextView) page(main).getView().findViewById(R.id.pet_name)).getText().toString());
        assertEquals("Dog", ((TextView) page(main).getView().findViewById(R.id.pet_species_breed)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.action_edit);
        EditPetActivity remove = follow(main, EditPetActivity.class);
        type(remove, R.id.edit_pet_color, "Brown");
        click(remove, R.id.left_button); // cancel asks, for an edit other than the name too
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // No in the cancel question leaves the screen open.
        assertFalse(remove.isFinishing());
        // Delete asks too; yes removes the pet, and the list then shows none.
        click(remove, R.id.edit_pet_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(remove::isFinishing);
        assertEquals(0, held(api, "pets").getAsJsonArray().size());
        mainWithPets(0);
    }

    @Test
    public void photoPickedFromTheGalleryIsUploadedThenShownOnTheListThePageAndTheViewer() throws Exception {
        userWithPets(api, "photo@example.com", REX);
        MainActivity main = mainWithPets(1);
        tapPet(main, 0);
        // The gallery pick runs through the whole edit flow in changePhotos, so afterwards the API
        // holds the pet's first attachment.
        changePhotos(main, photos -> pickFromGallery(photos, Color.RED));

        JsonObject photo = first(first(held(api, "pets")).getAsJsonArray("Attachments"));
        String url = photo.get("Url").getAsString();
        // The attachment's url points at the API and serves a red image; its type is image/jpg.
        assertTrue(url.startsWith(api.url()) && uploaded(api, url, Color.RED));
        assertEquals("image/jpg", photo.get("Type").getAsString());
        // A new main screen shows the photo in the grid, on the page, and in the viewer opened
        // with the same url.
        MainActivity again = mainWithPets(1);
        showsColor(grid(again).getChildAt(0).findViewById(R.id.pet_photo), Color.RED);
        tapPet(again, 0);
        showsColor(again.findViewById(R.id.pet_photo_view), Color.RED);
        click(again, R.id.pet_photo_view);
        Intent view = started(again, PetPhotoViewerActivity.class);
        assertEquals(url, view.getStringExtra("url"));
        showsColor(Robolectric.buildActivity(PetPhotoViewerActivity.class, view).setup().get().findViewById(R.id.photo), Color.RED);
    }

    @Test
    public void photoTakenWithTheCameraReplacesTheOldOneWhichCanThenBeRemoved() throws Exception {
        userWithPets(api, "camera@example.com", REX);
        MainActivity main = mainWithPets(1);
        tapPet(main, 0);
        changePhotos(main, photos -> pickFromGallery(photos, Color.RED));
        // The first photo's url is kept to prove that the camera photo is a new upload.
        String old = first(first(held(api, "pets")).getAsJsonArray("Attachments")).get("Url").getAsString();

        // The old photo is deleted in the viewer; then the camera screen, rebuilt once by
        // recreate, takes a picture whose result goes back to the photos screen by hand.
        changePhotos(main, photos -> {
            PetPhotosActivity left = deleteShownPhoto(photos);
            click(left, R.id.take_photo_button);
            Intent cameraIntent = started(left, CameraActivity.class);
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().recreate().get();
            click(camera, R.id.cameraButton);
            until(camera::isFinishing);
            shadowOf(left).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
            return left;
        });
        // Exactly one attachment remains: the camera photo, uploaded as grey 32,32,32, not the
        // deleted one.
        JsonArray attachments = first(held(api, "pets")).getAsJsonArray("Attachments");
        assertEquals(1, attachments.size());
        String url = first(attachments).get("Url").getAsString();
        assertFalse(url.equals(old));
        assertTrue(uploaded(api, url, Color.rgb(32, 32, 32)));
        MainActivity again = mainWithPets(1);
        tapPet(again, 0);
        showsColor(again.findViewById(R.id.pet_photo_view), Color.rgb(32, 32, 32));

        // deleteShownPhoto fits PhotoChange as it is, so the last change only removes the photo
        // and leaves no attachments.
        changePhotos(main, PetJobsTest::deleteShownPhoto);
        assertEquals(0, first(held(api, "pets")).getAsJsonArray("Attachments").size());
    }

    /**
     * One step on the photos screen; it may throw, and it returns the photos screen to continue
     * from, which can be a new one.
     */
    interface PhotoChange {
        PetPhotosActivity change(PetPhotosActivity photos) throws Exception;
    }

    /** From the pet page: edit, the photo, the change given, Done, Save; the page then reloads the pet. */
    private static void changePhotos(MainActivity main, PhotoChange change) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_edit);
        Intent editIntent = started(main, EditPetActivity.class);
        EditPetActivity edit = Robolectric.buildActivity(EditPetActivity.class, editIntent).setup().get();
        // The photo field opens the photos screen; the change works on that screen and returns the
        // one whose right_button is Done.
        click(edit, R.id.edit_pet_photo);
        PetPhotosActivity photos = change.change(follow(edit, PetPhotosActivity.class));
        click(photos, R.id.right_button);
        EditPetActivity save = follow(photos, EditPetActivity.class);
        // Done reopens an edit screen, whose right_button saves; the wait ends when that screen
        // finishes.
        click(save, R.id.right_button);
        until(save::isFinishing);
        // Done reopened the edit screen with CLEAR_TOP, which closed the one the page started: it answers cancelled
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_CANCELED, null);
    }

    /** Taps the photo shown and deletes it in the viewer, which goes back to a photos screen without it. */
    private static PetPhotosActivity deleteShownPhoto(PetPhotosActivity photos) {
        // Photos are allowed and the looper idled before the grid is used, so it holds its items;
        // a click at position 0 with no view opens the viewer.
        allowPhotos();
        idle();
        GridView grid = photos.findViewById(R.id.photo_grid);
        grid.performItemClick(null, 0, 0);
        PetPhotoViewerActivity viewer = follow(photos, PetPhotoViewerActivity.class);
        // The viewer's right_button deletes the photo and returns to a photos screen.
        click(viewer, R.id.right_button);
        return follow(viewer, PetPhotosActivity.class);
    }

    @Test
    public void weightsAreAddedEditedAndDeletedAndTheListAndChartShowThemInOrder() throws Exception {
        userWithPets(api, "weights@example.com", REX);
        MainActivity main = mainWithPets(1);
        tapPet(main, 0);
        // The weight row on the page opens the weights screen for the pet; with no weights its
        // chart shows the empty view.
        click(main, R.id.weightWrapper);
        Intent vitalsIntent = started(main, PetVitalsActivity.class);
        PetVitalsActivity vitals = Robolectric.buildActivity(PetVitalsActivity.class, vitalsIntent).setup().get();
        until(() -> vitals.findViewById(R.id.emptyChartView).getVisibility() == View.VISIBLE);
        shadowOf(vitals).clickMenuItem(R.id.action_add);
        AddPetWeightActivity dot = follow(vitals, AddPetWeightActivity.class);
        // A lone dot is not a number, so Save leaves the screen open.
        type(dot, R.id.weight, ".");
        shadowOf(dot).clickMenuItem(R.id.action_save);
        assertFalse(dot.isFinishing());
        // 14 is saved for 2024 before 12 for 2023, yet the API and the screens both list the 2023
        // weight first, oldest first.
        saveWeight(vitals, R.id.action_add, "14", 2024);
        saveWeight(vitals, R.id.action_add, "12", 2023);
        assertWeights(vitalsIntent, "12.0 lbs", "14.0 lbs");

        // Tapping row 0 (12 lbs) opens it for editing; menu item 0 and year 0 make saveWeight
        // change only the weight and unit, to 11.5 kg.
        RecyclerView list = openWeights(vitalsIntent, 2).findViewById(R.id.weightListView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        saveWeight((Activity) list.getContext(), 0, "11.5 kg", 0);
        assertWeights(vitalsIntent, "11.5 kg", "14.0 lbs");

        list = openWeights(vitalsIntent, 2).findViewById(R.id.weightListView);
        // Row 1 is now 14 lbs; its delete button removes it, leaving 11.5 kg alone.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AddPetWeightActivity delete = follow((Activity) list.getContext(), AddPetWeightActivity.class);
        click(delete, R.id.deleteButton);
        until(delete::isFinishing);
        assertWeights(vitalsIntent, "11.5 kg");

        // a reading in the afternoon (UTC) is still its day's point, day 0
        api.seed(AppSettings.getCurrentUser().getUserId(), "pets/" + ((Pet) vitalsIntent.getSerializableExtra("com.renroria.android.pet")).getPetId()
                + "/weights", "PetVitalId", "{\"Weight\":9,\"Unit\":\"lbs\",\"EntryDate\":\"2022-01-10T18:00:00.000\"}");
        // The seeded 2022 entry is now the oldest of the two held, so it is the first chart point,
        // and its x must be exactly 0.
        assertEquals(0f, ((LineChart) openWeights(vitalsIntent, 2).findViewById(R.id.chart)).getData().getDataSets().get(0).getEntries().get(0).getX(), 0f);
    }

    /** From the weights screen (after a tap, or with its menu item): the weight and its unit if given, a day of the year given, Save. */
    private static void saveWeight(Activity vitals, int menuItem, String weight, int year) {
        // Menu item 0 means that a row tap has already opened the weight screen.
        if (menuItem != 0) {
            shadowOf(vitals).clickMenuItem(menuItem);
        }
        AddPetWeightActivity add = follow(vitals, AddPetWeightActivity.class);
        // "11.5 kg" splits into 11.5 and kg; "14" gives only the amount and keeps the spinner's
        // unit.
        String[] amount = weight.split(" ");
        type(add, R.id.weight, amount[0]);
        if (amount.length > 1) {
            select(add, R.id.unitsSpinner, amount[1]);
        }
        // Year 0 keeps the date shown; otherwise January 10 of that year is picked, month 0 being
        // January.
        if (year > 0) {
            click(add, R.id.when);
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(year, 0, 10);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        shadowOf(add).clickMenuItem(R.id.action_save);
        until(add::isFinishing);
    }

    /**
     * Builds the weights screen from the intent and waits for count rows; measuring and laying out
     * at 720 by 1200 pixels (360dp is 720px at xhdpi) makes the RecyclerView bind its rows, which
     * findViewHolderForAdapterPosition needs.
     */
    private static PetVitalsActivity openWeights(Intent intent, int count) {
        PetVitalsActivity vitals = Robolectric.buildActivity(PetVitalsActivity.class, intent).setup().get();
        RecyclerView list = vitals.findViewById(R.id.weightListView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        return vitals;
    }

    /** The stand-in, the weights list and the chart hold these weights ("12.0 lbs"), oldest first. */
    private static void assertWeights(Intent vitalsIntent, String... weights) throws Exception {
        // Index i must match across the held weights, the chart points and the shown texts, so all
        // three share one order; "12.0 lbs" gives 12.0 for Weight and Y and lbs for Unit.
        PetVitalsActivity vitals = openWeights(vitalsIntent, weights.length);
        JsonArray held = held(api, "pets/" + ((Pet) vitalsIntent.getSerializableExtra("com.renroria.android.pet")).getPetId() + "/vitals/weights").getAsJsonArray();
        List<Entry> points = ((LineChart) vitals.findViewById(R.id.chart)).getData().getDataSets().get(0).getEntries();
        List<String> shown = texts(vitals);
        for (int i = 0; i < weights.length; i++) {
            String[] amount = weights[i].split(" ");
            assertEquals(Float.parseFloat(amount[0]), held.get(i).getAsJsonObject().get("Weight").getAsFloat(), 0.001f);
            assertEquals(amount[1], held.get(i).getAsJsonObject().get("Unit").getAsString());
            assertEquals(Float.parseFloat(amount[0]), points.get(i).getY(), 0.001f);
            assertTrue(shown.contains(weights[i]));
        }
        // This size check catches held entries beyond those expected, which the loop does not
        // reach.
        assertEquals(weights.length, held.size());
    }

    // the rules the pet jobs rest on

    @Test
    public void petFormRefusesAMissingNameOrSpeciesAndAsksForTheSpeciesBeforeTheBreed() throws Exception {
        userWithPets(api, "rules@example.com");
        EditPetActivity edit = Robolectric.buildActivity(EditPetActivity.class).setup().get();
        // Saving with nothing set shows RequireName first.
        click(edit, R.id.right_button);
        assertEquals(edit.getString(R.string.RequireName), shownMessage());
        type(edit, R.id.edit_pet_name, "Bella");
        // With a name set, the breed field asks for a species first, and saving again asks for the
        // species.
        click(edit, R.id.edit_pet_breed);
        assertEquals("Please select a species first.", shownMessage());
        click(edit, R.id.right_button);
        assertEquals("Please select a species.", shownMessage());
        // No attempt closes the form or adds a pet.
        assertFalse(edit.isFinishing());
        assertEquals(0, held(api, "pets").getAsJsonArray().size());
    }

    @Test
    public void breedsFollowTheSpeciesAndAnotherSpeciesClearsABreedItLacks() throws Exception {
        userWithPets(api, "breeds@example.com");
        // A cat of species 2 with that species' first breed is passed in the intent, so the form
        // opens on it.
        Pet cat = new Pet();
        cat.setSpeciesId(2);
        cat.setBreedId(DataService.getBreedsForSpecies(2).get(0).getId());
        Intent withCat = new Intent().putExtra(EditPetActivity.PARAM_PET, cat);
        EditPetActivity edit = Robolectric.buildActivity(EditPetActivity.class, withCat).setup().get();
        click(edit, R.id.edit_pet_breed);
        List<String> breeds = listed(edit);
        // The breed list holds every breed of species 2 plus one more entry, and it lacks species
        // 1's first breed.
        assertEquals(DataService.getBreedsForSpecies(2).size() + 1, breeds.size());
        assertTrue(breeds.contains(DataService.getBreedsForSpecies(2).get(0).getName()));
        assertFalse(breeds.contains(DataService.getBreedsForSpecies(1).get(0).getName()));

        // A new form on the same cat; choosing Dog restarts the screen and clears the cat's breed
        // to empty text.
        edit = Robolectric.buildActivity(EditPetActivity.class, withCat).setup().get();
        click(edit, R.id.edit_pet_species);
        pick(edit, "Dog");
        edit = follow(edit, EditPetActivity.class);
        assertEquals("", ((TextView) edit.findViewById(R.id.edit_pet_breed)).getText().toString());
    }

    @Test
    public void onlyAPetInsuredByNationwideOffersAClaim() throws Exception {
        // One pet with provider 1 and one with provider 2; only the first page shows the claim
        // button.
        userWithPets(api, "insured@example.com", "{\"Name\":\"Rex\",\"SpeciesId\":1,\"InsuranceProviderId\":1}",
                "{\"Name\":\"Tom\",\"SpeciesId\":2,\"InsuranceProviderId\":2}");
        MainActivity main = mainWithPets(2);
        assertEquals(View.VISIBLE, tapPet(main, 0).getView().findViewById(R.id.submit_claim_button).getVisibility());
        assertEquals(View.GONE, tapPet(main, 1).getView().findViewById(R.id.submit_claim_button).getVisibility());
    }

    private static String shownMessage() {
        // Idles first so the dialog is shown, then reads the text of its standard message view.
        idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
