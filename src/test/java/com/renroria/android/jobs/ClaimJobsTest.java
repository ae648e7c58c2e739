package com.renroria.android.jobs;

import static com.renroria.android.AppHost.next;
import static com.renroria.android.AppHost.waitFor;
import static com.renroria.android.jobs.RecordJobsTest.content;
import static com.renroria.android.jobs.RecordJobsTest.jpeg;
import static com.renroria.android.jobs.RecordJobsTest.pet;
import static com.renroria.android.jobs.RecordJobsTest.pick;
import static com.renroria.android.jobs.RecordJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.InsuranceProvider;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.AddCustomInsuranceProviderActivity;
import com.renroria.android.ui.activities.ClaimAttachmentsActivity;
import com.renroria.android.ui.activities.ClaimPhotoViewerActivity;
import com.renroria.android.ui.activities.EditClaimOwnerInfoActivity;
import com.renroria.android.ui.activities.InsuranceClaimHistoryActivity;
import com.renroria.android.ui.activities.InsuranceClaimHistoryDetailsActivity;
import com.renroria.android.ui.activities.InsuranceClaimSuccessActivity;
import com.renroria.android.ui.activities.SelectInsuranceProviderActivity;
import com.renroria.android.ui.activities.SelectPetForClaimActivity;
import com.renroria.android.ui.activities.SelectVetActivity;
import com.renroria.android.ui.activities.SubmitClaimActivity;
import com.renroria.android.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The insurance claim jobs, through the app's screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClaimJobsTest extends StandInTest {

    /**
     * Both fields are set anew before each test.
     */
    int userId;
    Pet insured;

    /** A signed-in user with a pet insured by Nationwide (provider 1), one without, and a vet. */
    @Before
    public void signedInWithAnInsuredPetAndAVet() throws Exception {
        FreshStart.reset();
        // nanoTime makes the email, and so the user, unique for each test.
        userId = AppHost.signIn(api, "claims" + System.nanoTime() + "@example.com");
        insured = new com.google.gson.Gson().fromJson(api.seed(userId, "pets", "PetId",
                "{\"Name\":\"Rex\",\"SpeciesId\":1,\"InsuranceProviderId\":1,\"PolicyNumber\":\"NW-1234\"}"), Pet.class);
        // A second pet with no insurance, which the pet step must not offer.
        pet(api, userId, "Tom");
        // Location permissions are granted before any screen starts, so location permission checks
        // on the application pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Practice 40, which the saved claim is expected to carry.
        api.seed(userId, "vets", "Id", "{\"Name\":\"Oak Vet Clinic\",\"PracticeId\":40,\"IsClient\":true}");
    }

    /** The claim screen, as the drawer's "submit claim" and the pet page open it. */
    static SubmitClaimActivity claimScreen() {
        // The intent has no extras.
        return Robolectric.buildActivity(SubmitClaimActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitClaimActivity.class)).setup().get();
    }

    /** Starts the step that the screen opens, lets the test fill it and hands its result back. */
    static void step(Activity screen, int section, Class<? extends Activity> type, java.util.function.Consumer<Activity> fill) {
        // No idle follows the result, so the caller idles or the next click does.
        screen.findViewById(section).performClick();
        Activity step = next(screen, type);
        fill.accept(step);
        // The result goes back whether or not the fill set one; the step's result code and intent
        // are passed exactly as the step left them.
        shadowOf(screen).receiveResult(step.getIntent(), shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The owner's missing details, then on to the claim's summary. */
    static void ownerInfo(SubmitClaimActivity claim) {
        // The owner form is filled with phone, address, city, state and zip; without them the
        // claim stays on its first page, as eachStepRefusesWhatItLacks shows.
        step(claim, R.id.updateInfoButton, EditClaimOwnerInfoActivity.class, owner -> {
            type(owner, R.id.phone, "312-555-0100");
            type(owner, R.id.address, "12 Elm St");
            type(owner, R.id.city, "Springfield");
            ((Spinner) owner.findViewById(R.id.state)).setSelection(13);
            type(owner, R.id.zipCode, "62701");
            shadowOf(owner).clickMenuItem(R.id.action_done);
        });
        // Next moves on from the owner details to the claim's summary.
        claim.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickDate(int year, int month, int day) {
        // This assumes the latest dialog is a DatePickerDialog; anything else throws
        // ClassCastException. The month is zero based.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView webViewIn(View view) {
        // A depth-first search that returns the first WebView found, or null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aClaimWithAPhotoAndAPdfIsSubmittedWithItsAttachments() throws Exception {
        SubmitClaimActivity claim = claimScreen();
        ownerInfo(claim);
        step(claim, R.id.selectPetSection, SelectPetForClaimActivity.class, pets -> tapRow(pets, "Rex"));
        step(claim, R.id.selectVetSection, SelectVetActivity.class, vets -> tapRow(vets, "Oak Vet Clinic"));
        // The visit details are another SubmitClaimActivity, started for a result.
        step(claim, R.id.visitDetailsSection, SubmitClaimActivity.class, visit -> {
            ((CheckBox) visit.findViewById(R.id.illnessVisitCheckBox)).setChecked(true);
            type(visit, R.id.diagnosisEditText, "Ear infection");
            visit.findViewById(R.id.fromDateText).performClick();
            pickDate(2026, 2, 2);
            shadowOf(visit).clickMenuItem(R.id.action_save);
        });
        step(claim, R.id.claimDetailsSection, SubmitClaimActivity.class, details -> {
            // The typed 12550 is saved as 125.5, so the field reads the digits as cents.
            type(details, R.id.invoiceTotalEditText, "12550");
            step(details, R.id.claimAttachmentsSection, ClaimAttachmentsActivity.class, attachments -> {
                try {
                    pick(attachments, R.id.choose_existing_button, content(jpeg("invoice")));
                    // a second photo picked within the same second is a file of its own
                    File receipt = jpeg("receipt");
                    // The receipt file is overwritten with a 30 by 60 bitmap, so its bytes differ
                    // from the invoice, which the blob check below relies on.
                    try (FileOutputStream out = new FileOutputStream(receipt)) {
                        Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    pick(attachments, R.id.choose_existing_button, content(receipt));
                    // PDFs come in as file URIs through the attach-file button, while photos come
                    // in as content URIs.
                    pick(attachments, R.id.attachFileButton, Uri.fromFile(pdf("records")));
                    pick(attachments, R.id.attachFileButton, Uri.fromFile(pdf("extra")));
                } catch (Exception e) {
                    // Consumer cannot throw checked exceptions, so they are rethrown as assertion
                    // failures.
                    throw new AssertionError(e);
                }
                ((GridView) attachments.findViewById(R.id.photo_grid)).performItemClick(null, 0, 0);
                next(attachments, ClaimPhotoViewerActivity.class);
                shadowOf(attachments).clickMenuItem(R.id.action_done);
            });
            // the fourth is deleted through its mark on the details grid; the other three stay shown
            shadowOf(Looper.getMainLooper()).idle();
            ((ViewGroup) ((GridView) details.findViewById(R.id.attachmentsView)).getChildAt(3)).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The grid now holds three cells.
            assertEquals(3, ((GridView) details.findViewById(R.id.attachmentsView)).getChildCount());
            shadowOf(details).clickMenuItem(R.id.action_save);
        });
        claim.findViewById(R.id.termsCheckBox).performClick();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        // The terms dialog holds a WebView, found by searching its window.
        WebView page = webViewIn(terms.getWindow().getDecorView());
        assertEquals("https://claims.example/app/nationwide_tc.html", shadowOf(page).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the page-finished callback is invoked directly
        // before the terms are accepted.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        claim.findViewById(R.id.submitClaimButton).performClick();

        next(claim, InsuranceClaimSuccessActivity.class);
        // Once the claim is submitted, no claim in progress is kept.
        assertNull(InsuranceClaim.getClaimInProgress());
        JsonObject saved = api.list(userId, "insuranceclaims").get(0).getAsJsonObject();
        assertEquals(insured.getPetId(), saved.get("PetId").getAsInt());
        assertEquals(40, saved.get("PracticeId").getAsInt());
        assertEquals(125.5, saved.get("InvoiceTotal").getAsDouble(), 0.001);
        assertEquals("Ear infection", saved.get("Diagnosis").getAsString());
        assertTrue(saved.get("IsComplete").getAsBoolean());
        JsonArray attachments = saved.getAsJsonArray("InsuranceClaimAttachments");
        // Three attachments remain after the delete, in the order they were picked, so index 2 is
        // the first PDF.
        assertEquals(3, attachments.size());
        assertEquals("application/pdf", attachments.get(2).getAsJsonObject().get("Type").getAsString());
        // The two photos were stored as separate blobs with different bytes.
        assertFalse(Arrays.equals(api.blob(attachments.get(0).getAsJsonObject().get("Url").getAsString()),
                api.blob(attachments.get(1).getAsJsonObject().get("Url").getAsString())));
        // Every attachment carries a Finalized key and a stored blob that is not empty.
        for (int i = 0; i < 3; i++) {
            assertTrue(attachments.get(i).getAsJsonObject().has("Finalized"));
            assertTrue(api.blob(attachments.get(i).getAsJsonObject().get("Url").getAsString()).length > 0);
        }
        assertEquals("NATIONWIDE_CLAIM", ((RenroRiaApp) RuntimeEnvironment.getApplication()).getReferringEvent());
    }

    /** A small PDF, as a file picker would offer it. */
    static File pdf(String name) throws Exception {
        // The file sits in the cache dir under the given name, so picking the same name twice
        // overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A minimal PDF body: a header, an empty object, a trailer and the end marker.
            out.write("%PDF-1.4\n1 0 obj << >> endobj\ntrailer << >>\n%%EOF\n".getBytes("US-ASCII"));
        }
        return file;
    }

    @Test
    public void aClaimInProgressComesBackAfterTheAppIsStartedAgain() throws Exception {
        SubmitClaimActivity claim = claimScreen();
        // The owner details and the pet are set before the restart; the visit and claim details
        // are not.
        ownerInfo(claim);
        step(claim, R.id.selectPetSection, SelectPetForClaimActivity.class, pets -> tapRow(pets, "Rex"));

        FreshStart.reset(); // a new process: what AppSettings keeps is read back from storage
        SubmitClaimActivity again = claimScreen();
        // The phone typed before the restart is shown again.
        assertTrue(shown(again).contains("312-555-0100"));
        again.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(again).toString(), shown(again).contains("Rex"));
    }

    @Test
    public void theClaimHistoryListsCompletedClaimsAndOpensOne() throws Exception {
        // a PDF on the stand-in, attached to the completed claim
        String records = api.url() + "/blobs/records-" + System.nanoTime() + ".pdf";
        HttpURLConnection put = (HttpURLConnection) new URL(records).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(java.nio.file.Files.readAllBytes(pdf("records").toPath()));
        assertEquals(201, put.getResponseCode());
        // The shared part of both claims ends with a comma, and each seed below completes it.
        String claim = "{\"PetId\":" + insured.getPetId() + ",\"Pet\":{\"Name\":\"Rex\",\"PolicyNumber\":\"NW-1234\"},"
                + "\"VetName\":\"Oak Vet Clinic\",\"IsWellness\":true,\"FromDate\":\"2026-02-01T00:00:00.000\","
                + "\"ToDate\":\"2026-02-01T00:00:00.000\",\"FirstName\":\"Pat\",\"LastName\":\"Owner\",";
        // Only this claim has DateCompleted, and it carries the uploaded PDF.
        api.seed(userId, "insuranceclaims", "InsuranceClaimId", claim + "\"InvoiceTotal\":80.0,\"DateCompleted\":\"2026-02-03T10:00:00.000\","
                + "\"InsuranceClaimAttachments\":[{\"InsuranceClaimAttachmentId\":1,\"Type\":\"application/pdf\",\"Url\":\"" + records + "\"}]}");
        // The $20 claim has no completion date, so the history leaves it out.
        api.seed(userId, "insuranceclaims", "InsuranceClaimId", claim + "\"InvoiceTotal\":20.0}");
        SubmitClaimActivity start = claimScreen();
        shadowOf(start).clickMenuItem(R.id.action_history);
        Activity history = next(start, InsuranceClaimHistoryActivity.class);

        // The row is found by the total it shows.
        tapRow(history, "$80.00");
        assertFalse(shown(history).contains("$20.00"));
        Activity details = next(history, InsuranceClaimHistoryDetailsActivity.class);
        assertTrue(shown(details).toString(), shown(details).containsAll(Arrays.asList("Rex", "NW-1234", "Oak Vet Clinic", "$80.00")));

        // tapping the PDF downloads it; once it opens, the download's progress dialog is gone
        ((ViewGroup) ((ViewGroup) details.findViewById(R.id.attachmentsView)).getChildAt(0)).getChildAt(0).performClick();
        // This is the download's progress dialog, taken as the latest dialog right after the tap.
        android.app.Dialog downloading = ShadowDialog.getLatestDialog();
        // The wait ends when the screen has started a viewer for the PDF type.
        assertEquals("application/pdf", waitFor(() -> shadowOf(details).peekNextStartedActivity()).getType());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(downloading.isShowing());
    }

    @Test
    public void aProviderIsChosenFromTheServersListOrAddedByName() {
        // as when the app starts: the constants, then the server's providers, come in
        DataService.update(RuntimeEnvironment.getApplication());
        // The wait ends once three providers have loaded.
        waitFor(() -> AppSettings.getDataConstants().getInsuranceProviders().size() == 3 ? true : null);
        Activity select = Robolectric.buildActivity(SelectInsuranceProviderActivity.class).setup().get();
        // The list is drawn once a server provider's name shows.
        waitFor(() -> RecordJobsTest.withText(select.getWindow().getDecorView(), "Companion Care Insurance"));
        tapRow(select, "Add my insurance provider");
        Activity add = next(select, AddCustomInsuranceProviderActivity.class);
        // A listed name in other letter case is refused, so the add screen stays open.
        type(add, R.id.customProviderView, "companion care insurance");
        shadowOf(add).clickMenuItem(R.id.action_done);
        assertFalse("a listed name", add.isFinishing());
        type(add, R.id.customProviderView, "Pet Shield Mutual");
        shadowOf(add).clickMenuItem(R.id.action_done);
        // The added provider goes back to the select screen, which then finishes with it as its
        // own result.
        shadowOf(select).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        assertTrue(select.isFinishing());
        // The chosen provider travels as a Serializable extra.
        InsuranceProvider chosen = (InsuranceProvider) shadowOf(select).getResultIntent().getSerializableExtra("com.renroria.android.insuranceProvider");
        assertEquals("Pet Shield Mutual", chosen.getName());
    }

    @Test
    public void eachStepRefusesWhatItLacks() throws Exception {
        SubmitClaimActivity claim = claimScreen();
        // With no owner details, Next shows the zip code error first.
        claim.findViewById(R.id.nextButton).performClick();
        assertEquals("You must provide your zip code for the claim.", ((TextView) claim.findViewById(R.id.errorView)).getText().toString());
        ownerInfo(claim);

        claim.findViewById(R.id.submitClaimButton).performClick();
        // Submitting with no pet shows the pet error under its section.
        assertEquals(View.VISIBLE, claim.findViewById(R.id.selectPetError).getVisibility());
        step(claim, R.id.selectPetSection, SelectPetForClaimActivity.class, pets -> {
            tapRow(pets, "Rex");
            assertFalse("only insured pets", shown(pets).contains("Tom"));
        });
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        // A text file, which the attachments screen must refuse.
        java.nio.file.Files.write(notes.toPath(), "not a photo".getBytes("UTF-8"));
        step(claim, R.id.claimDetailsSection, SubmitClaimActivity.class, details -> {
            type(details, R.id.invoiceTotalEditText, "4000");
            shadowOf(details).clickMenuItem(R.id.action_save);
            // Saving without attachments shows the attachments error.
            assertEquals(View.VISIBLE, details.findViewById(R.id.attachmentsError).getVisibility());
            step(details, R.id.claimAttachmentsSection, ClaimAttachmentsActivity.class, attachments -> {
                try {
                    pick(attachments, R.id.choose_existing_button, content(notes));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                assertEquals("The file type you selected is not supported.", ShadowToast.getTextOfLatestToast());
                // After the unsupported file is refused, the photo grid stays empty.
                assertEquals(0, ((GridView) attachments.findViewById(R.id.photo_grid)).getCount());
            });
        });
        // No refused step stored a claim.
        assertEquals(0, api.list(userId, "insuranceclaims").size());
    }

    static List<String> shown(Activity screen) {
        // Collects every text the screen's window shows.
        return AppHost.texts(screen.getWindow().getDecorView(), new ArrayList<String>());
    }
}
