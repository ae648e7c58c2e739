/*
 * Drives a claim form in which the user picks a pet, a vet, visit details and claim details in
 * separate activities, accepts terms in a web dialog, and submits. Each result that arrives in
 * onActivityResult is written into the shared insuranceClaim object and shown in the matching text
 * view. It is then saved again through InsuranceClaim.setClaimInProgress. Submitting validates
 * each section in order and fetches the user's pets again to confirm the chosen pet still
 * qualifies. It then creates or updates the claim on the server and starts the inherited photo
 * steps. imageTasksComplete, a base-class hook, sends the final update and opens the success
 * screen.
 */
package com.renroria.android.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.github.stkent.amplify.tracking.Amplify;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.RetroFit;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.InsuranceClaimAttachment;
import com.renroria.android.network.retrofit.model.InsuranceClaimDetails;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.model.VisitDetails;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.InsuranceClaimSuccessActivity;
import com.renroria.android.ui.activities.SelectPetForClaimActivity;
import com.renroria.android.ui.activities.SelectVetActivity;
import com.renroria.android.ui.activities.SubmitClaimActivity;
import com.renroria.android.ui.adapters.AttachmentAdapter;
import com.renroria.android.ui.views.LinearGridView;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.DateUtil;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The type argument ties the inherited attachment steps to InsuranceClaimAttachment, the type that
 * getAttachments, saveAttachmentData and markAttachmentAsUploaded work with.
 */
public class InsuranceClaimFragment extends AttachmentUploadingFragment<InsuranceClaimAttachment> {
    /**
     * Used in validateClaimDetails; with a value of 1, claim details with zero active attachments
     * fail with the attachment message.
     */
    private static final int MIN_ATTACHMENTS = 1;
    @InjectView(R.id.select_pet_text)
    protected TextView selectPetTextView;

    @InjectView(R.id.select_vet_text)
    protected TextView selectVetTextView;

    @InjectView(R.id.visitDetailsText)
    protected TextView visitDetailsTextView;

    @InjectView(R.id.claimDetailsText)
    protected TextView claimDetailsTextView;

    @InjectView(R.id.attachmentsView)
    protected LinearGridView attachmentsView;

    @InjectView(R.id.termsCheckBox)
    protected CheckBox termsCheckBox;

    @InjectView(R.id.selectPetError)
    protected TextView selectPetError;

    @InjectView(R.id.selectVetError)
    protected TextView selectVetError;

    @InjectView(R.id.visitDetailsError)
    protected TextView visitDetailsError;

    @InjectView(R.id.claimDetailsError)
    protected TextView claimDetailsError;

    @InjectView(R.id.termsAndConditionsError)
    protected TextView termsAndConditionsError;

    @InjectView(R.id.scrollView)
    protected ScrollView scrollView;

    /**
     * vet and pet hold the last selection; pet is sent back as an extra when the pet picker is
     * opened again.
     */
    private UserVet vet;
    private Pet pet;
    /**
     * The claim being built. Each setter below writes into it and saves it as the claim in
     * progress, and submitClaim sends this object to the server.
     */
    private InsuranceClaim insuranceClaim;

    private AttachmentAdapter<InsuranceClaimAttachment> attachmentAdapter;

    /**
     * The claim goes into the arguments bundle under the same key that onCreate reads, and a
     * fragment's arguments are kept when the platform re-creates it.
     */
    public static InsuranceClaimFragment newInstance(InsuranceClaim insuranceClaim) {
        InsuranceClaimFragment fragment = new InsuranceClaimFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.renroria.android.claim", insuranceClaim);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a claim is passed in, it is resumed and updateClaimInfo later refills the form from
        // it; otherwise an empty claim is built for the current user.
        if (getArguments() != null && getArguments().containsKey("com.renroria.android.claim")) {
            insuranceClaim = getArguments().getParcelable("com.renroria.android.claim");
        } else {
            insuranceClaim = new InsuranceClaim.Builder().user(User.getCurrentUser()).build();
        }

        Analytics.viewScreen("vvInsuranceClaim", "Pet Insurance Summary");
        Analytics.trackScreen(getActivity(), "vvInsuranceClaim", "Pet Insurance Summary");

        // Without this call onCreateOptionsMenu is not called, and the restart action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs once the view exists because updateClaimInfo writes into the bound text views.
        updateClaimInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.submit_a_claim);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_restart_claim, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the restart item opens the confirmation. super is still called for every item, and
        // its return value is returned even for restart.
        if (item.getItemId() == R.id.action_restart) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

            alert.setTitle("Restart");
            alert.setMessage("Are you sure you want to restart your claim? All claim info will be lost.");
            alert.setCancelable(true);
            alert.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                    // The claim is reset only on Yes; No just closes the dialog.
                    restartClaim();
                }
            });

            alert.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alert.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the claim with an empty one for the current user and keeps a claim owner saved in
     * AppSettings, if there is one. It then clears the saved claim in progress and resets the form
     * text and attachment grid.
     */
    private void restartClaim() {
        User user = User.getCurrentUser();
        insuranceClaim = new InsuranceClaim.Builder().user(user).build();

        if (AppSettings.getClaimOwner() != null) {
            insuranceClaim.setClaimOwner(AppSettings.getClaimOwner());
        }

        // Passing null empties the same in-progress slot that each setter below writes to.
        InsuranceClaim.setClaimInProgress(null);

        clearClaimUI();
    }

    private void clearClaimUI() {
        // The dialog's Yes callback can run after the fragment has left its activity; with no
        // activity the views are left alone.
        if (getActivity() == null) {
            return;
        }

        selectPetTextView.setText(R.string.tap_to_select_pet);
        selectVetTextView.setText(R.string.tap_to_search_for_vet);
        visitDetailsTextView.setText(R.string.tap_to_add_visit_details);
        claimDetailsTextView.setText(R.string.tap_to_add_claim_details);

        // The adapter is only made in updateClaimDetailsUI, so it is null until claim details have
        // been shown once.
        if (attachmentAdapter != null) {
            attachmentAdapter.clear();
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_submit_claim;
    }

    @OnClick(R.id.selectVetSection)
    public void selectVet(View view) {
        // Request code 11 is the one onActivityResult checks to read the chosen vet.
        startActivityForResult(new Intent(getActivity(), SelectVetActivity.class), 11);
    }

    @OnClick(R.id.selectPetSection)
    public void selectPet(View view) {
        Intent i = new Intent(getActivity(), SelectPetForClaimActivity.class);
        if (pet != null) {
            i.putExtra("com.renroria.android.pet", pet);
        }

        // The result for request code 5 comes back as a list of pets under the pets key, and
        // onActivityResult uses only its first element.
        startActivityForResult(i, 5);
    }

    @OnClick(R.id.visitDetailsSection)
    public void showVisitDetails() {
        Bundle arguments = new Bundle();
        if (insuranceClaim.getVisitDetails() != null) {
            VisitDetails visitDetails = insuranceClaim.getVisitDetails();
            arguments.putParcelable("com.renroria.android.visitDetails", visitDetails);
        }
        // Existing visit details, if any, go in the arguments. The returned details are read in
        // onActivityResult under request code 6.
        SubmitClaimActivity.startForResult(this, 3, 6, arguments);
    }

    @OnClick(R.id.claimDetailsSection)
    public void showClaimDetails() {
        Bundle arguments = new Bundle();
        if (insuranceClaim.getClaimDetails() != null) {
            InsuranceClaimDetails claimDetails = insuranceClaim.getClaimDetails();
            arguments.putParcelable("com.renroria.android.claimDetails", claimDetails);
        }
        // Existing claim details, if any, go in the arguments. The returned details are read in
        // onActivityResult under request code 7.
        SubmitClaimActivity.startForResult(this, 4, 7, arguments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch requires RESULT_OK, so a cancelled screen leaves the claim unchanged. Each
        // branch then runs only its own validator, so that section's error hides or updates at
        // once.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            setVet((UserVet) data.getSerializableExtra("com.renroria.android.vet"));
            validateVet();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            setPet(((List<Pet>) data.getSerializableExtra("com.renroria.android.pets")).get(0));
            validatePet();
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            updateVisitDetails((VisitDetails) data.getParcelableExtra("com.renroria.android.visitDetails"));
            validateVisitDetails();
        } else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            updateClaimDetails((InsuranceClaimDetails) data.getParcelableExtra("com.renroria.android.claimDetails"));
            validateClaimDetails();
        }
    }

    /**
     * Refills the form from a resumed claim. Each section is skipped when null, so its hint text
     * stays; the vet and pet setters also restore the fields that selectPet reads.
     */
    private void updateClaimInfo() {
        if (insuranceClaim.getPet() != null) {
            setPet(insuranceClaim.getPet());
        }

        if (insuranceClaim.getVet() != null) {
            setVet(insuranceClaim.getVet());
        }

        if (insuranceClaim.getVisitDetails() != null) {
            updateVisitDetails(insuranceClaim.getVisitDetails());
        }

        if (insuranceClaim.getClaimDetails() != null) {
            updateClaimDetails(insuranceClaim.getClaimDetails());
        }
    }

    /**
     * Fetches the user's pets, sorts them, keeps only those that pass hasNationwide, and hands the
     * callback the one whose id equals the claim's pet id, or null. A null list from the server
     * counts as no pets. Example: the claim's pet id is 42 and the user has insured pets 7 and 42,
     * so the callback gets pet 42. If pet 42 fails the check, it gets null, which submitClaim
     * reports as the pet error.
     */
    private void getInsuredPet(final Callback<Pet> callback) {
        User user = User.getCurrentUser();

        apiService.getUserPets(user.getUserId(), new Callback<Data<Pet>>() {
            @Override
            public void success(Data<Pet> petData, Response response) {
                List<Pet> pets = petData.getList();
                if (pets == null) {
                    pets = new ArrayList<>();
                }
                Collections.sort(pets);

                List<Pet> insuredPets = filterPetsByInsurance(pets);

                Pet insuredPet = null;
                for (Pet p : insuredPets) {
                    // The loop keeps scanning after a match, so if more than one pet matches, the
                    // last one is passed on.
                    if (insuranceClaim.getPetId() != null && insuranceClaim.getPetId().intValue() == p.getPetId() && p.hasNationwide()) {
                        insuredPet = p;
                    }
                }

                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.success(insuredPet, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Works on a copy, so the caller's list is unchanged. Removal goes through the iterator, which
     * avoids a ConcurrentModificationException while looping.
     */
    protected List<Pet> filterPetsByInsurance(List<Pet> petList) {
        List<Pet> petsWithNationwide = new ArrayList<>(petList);
        for (Iterator<Pet> iterator = petsWithNationwide.iterator(); iterator.hasNext(); ) {
            Pet pet = iterator.next();
            if (!pet.hasNationwide()) {
                iterator.remove();
            }
        }

        return petsWithNationwide;
    }

    /**
     * A null vet is still written into the claim, but the text view keeps its earlier text.
     */
    protected void setVet(UserVet vet) {
        this.vet = vet;

        if (this.vet != null) {
            selectVetTextView.setText(this.vet.getName());
        }

        insuranceClaim.setVet(vet);

        // The same object is saved again after each change, so the claim in progress reflects the
        // latest edit.
        InsuranceClaim.setClaimInProgress(insuranceClaim);
    }

    protected void setPet(Pet pet) {
        this.pet = pet;

        if (this.pet != null) {
            selectPetTextView.setText(this.pet.getName());
        }

        insuranceClaim.setPet(pet);

        InsuranceClaim.setClaimInProgress(insuranceClaim);
    }

    protected void updateVisitDetails(VisitDetails visitDetails) {
        updateVisitDetailsUI(visitDetails);

        insuranceClaim.setVisitDetails(visitDetails);
        InsuranceClaim.setClaimInProgress(insuranceClaim);
    }

    protected void updateVisitDetailsUI(VisitDetails visitDetails) {
        // Illness or injury visits add a diagnosis line. Example: a range of two days gives
        // "type\non A - B\n\nDiagnosis - D", while a one-day visit shows just "A". With no from
        // date, the text after "on" is empty.
        boolean accident = visitDetails.isIllnessOrInjuryVisit();
        String visitType = visitDetails.getVisitType();
        String dates = "";
        if (visitDetails.getFromDate() != null) {
            dates = DateUtil.formatShortDate(visitDetails.getFromDate());

            // A set from date needs a set to date here; equal dates show one date instead of a
            // range.
            if (visitDetails.getFromDate().compareTo(visitDetails.getToDate()) != 0) {
                dates += " - " + DateUtil.formatShortDate(visitDetails.getToDate());
            }
        }

        String disViewText = accident ? String.format("%s\non %s\n\nDiagnosis - %s", visitType, dates, visitDetails.getDiagnosis()) : String.format("%s\non %s", visitType, dates);
        visitDetailsTextView.setText(disViewText);
    }

    protected void updateClaimDetails(InsuranceClaimDetails claimDetails) {
        updateClaimDetailsUI(claimDetails);

        insuranceClaim.setClaimDetails(claimDetails);
        InsuranceClaim.setClaimInProgress(insuranceClaim);
    }

    private void updateClaimDetailsUI(InsuranceClaimDetails claimDetails) {
        // When the total is zero, the text view keeps its earlier text or hint.
        if (claimDetails.getInvoiceTotal() != 0) {
            String claimDisViewText = "Invoice Total: " + claimDetails.getFormattedInvoiceTotal();
            claimDetailsTextView.setText(claimDisViewText);
        }

        // The grid is hidden when the claim has no active attachments.
        if (claimDetails.getActiveAttachments().size() > 0) {
            attachmentsView.setVisibility(View.VISIBLE);
        } else {
            attachmentsView.setVisibility(View.GONE);
        }

        // The adapter and its item listener are made once and then refilled in place. Tapping any
        // attachment reopens the claim details screen.
        if (attachmentAdapter == null) {
            attachmentAdapter = new AttachmentAdapter<>(getActivity(), claimDetails.getActiveAttachments(), 0, 75);
            attachmentsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showClaimDetails();
                }
            });
            attachmentsView.setAdapter(attachmentAdapter);
        } else {
            attachmentAdapter.clear();
            attachmentAdapter.addAll(claimDetails.getActiveAttachments());
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.submitClaimButton)
    public void submitClaim() {
        // validate stops at the first section that fails, and nothing is sent.
        if (!validate()) {
            return;
        }

        showProgressDialog("Submitting claim...");

        // The claim is saved before any network call, so the stored claim matches what is about to
        // be sent.
        InsuranceClaim.setClaimInProgress(insuranceClaim);

        // This callback is defined first but used only after the pet check below succeeds.
        final Callback<InsuranceClaim> callback = retrofitManager.register(new Callback<InsuranceClaim>() {
            @Override
            public void success(InsuranceClaim insuranceClaim, Response response) {
                // Only the server's id is copied onto the local claim, and the local object keeps
                // its other fields. A later submit then goes through the update path.
                if (insuranceClaim != null)
                    InsuranceClaimFragment.this.insuranceClaim.setInsuranceClaimId(insuranceClaim.getInsuranceClaimId());

                //Rating prompt hook here
                Amplify.getSharedInstance().notifyEventTriggered(SignificantEvent.NATIONWIDE_CLAIM);
                RenroRiaApp.get(getContext())
                        .setReferringEvent(SignificantEvent.NATIONWIDE_CLAIM.name());


                // The photo steps start only after the claim exists on the server, because
                // saveAttachmentData and markAttachmentAsUploaded need the claim id set just
                // above.
                deletePhotos();
                savePhotos();
                executeNextTask();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();

                if (error != null) {
                    String errorMessage = error.getMessage();
                    showError(errorMessage);
                }
            }
        });

        // The claim is sent only if the chosen pet still exists and passes the insurance check.
        // With no claim id yet it is created; with an id from an earlier submit it is updated.
        getInsuredPet(retrofitManager.register(new Callback<Pet>() {
            @Override
            public void success(Pet pet, Response response) {
                if (pet != null) {
                    if (insuranceClaim.getInsuranceClaimId() == null) {
                        apiService.newInsuranceClaim(getCurrentUser().getUserId(), insuranceClaim, callback);
                    } else {
                        apiService.updateInsuranceClaim(getCurrentUser().getUserId(), insuranceClaim.getInsuranceClaimId(), insuranceClaim, callback);
                    }
                } else {
                    hideProgressDialog();
                    showPetDeletedError();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();

                // Only network errors show their own message. Any other kind of failure, such as
                // an HTTP error, is shown as the pet error.
                if (error != null && error.getKind() == RetrofitError.Kind.NETWORK) {
                    String errorMessage = error.getMessage();
                    showError(errorMessage);
                } else {
                    showPetDeletedError();
                }
            }
        }));
    }

    private void showPetDeletedError() {
        selectPetError.setVisibility(View.VISIBLE);
        selectPetError.setText("* The currently selected pet does not exist or does not have Nationwide Insurance. Please correct this information.");
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        selectPetError.startAnimation(shake);
    }

    /**
     * The && chain short-circuits, so sections are checked in form order and the first failure
     * stops the rest. Only one error is shown and shaken at a time, and sections that passed hide
     * their errors.
     */
    private boolean validate() {
        return (validatePet() && validateVet() && validateVisitDetails() && validateClaimDetails() && validateTermsAndConditions());
    }

    /**
     * An unchecked box scrolls the form to the end and shakes the terms error; a checked box hides
     * it.
     */
    private boolean validateTermsAndConditions() {
        boolean valid = true;

        if (termsCheckBox.isChecked() == false) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            termsAndConditionsError.setVisibility(View.VISIBLE);
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            termsAndConditionsError.startAnimation(shake);
            valid = false;
        } else {
            termsAndConditionsError.setVisibility(View.GONE);
        }

        return valid;
    }

    private boolean validatePet() {
        boolean valid = true;
        String error = null;

        // Validity comes from the claim's pet id, not from the pet field.
        Integer petId = insuranceClaim.getPetId();
        if (petId == null) {
            error = "* Please select a pet before proceeding.";
        }

        if (error == null) {
            selectPetError.setVisibility(View.GONE);
        } else {
            valid = false;
            selectPetError.setVisibility(View.VISIBLE);
            selectPetError.setText(error);
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            selectPetError.startAnimation(shake);
        }

        return valid;
    }

    private boolean validateVet() {
        boolean valid = true;
        String error = null;

        // The vet counts as chosen when the claim has a practice id.
        Integer practiceId = insuranceClaim.getPracticeId();
        if (practiceId == null) {
            error = "* Please select a vet before proceeding.";
        }

        if (error == null) {
            selectVetError.setVisibility(View.GONE);
        } else {
            valid = false;
            selectVetError.setVisibility(View.VISIBLE);
            selectVetError.setText(error);
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            selectVetError.startAnimation(shake);
        }

        return valid;
    }

    private boolean validateVisitDetails() {
        boolean valid = true;
        String error = null;

        VisitDetails visitDetails = insuranceClaim.getVisitDetails();
        // Visit details pass only with a from date and a wellness or an illness-or-injury type.
        // Illness or injury also needs a non-empty diagnosis. Both failures show the same message.
        if ((visitDetails == null) || (visitDetails.getFromDate() == null) || !(visitDetails.isWellnessVisit() || visitDetails.isIllnessOrInjuryVisit())) {
            error = "* Please complete your visit details.";
        } else if (visitDetails.isIllnessOrInjuryVisit() && StringUtils.isEmpty(visitDetails.getDiagnosis())) {
            error = "* Please complete your visit details.";
        }

        if (error == null) {
            visitDetailsError.setVisibility(View.GONE);
        } else {
            valid = false;
            visitDetailsError.setVisibility(View.VISIBLE);
            visitDetailsError.setText(error);
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            visitDetailsError.startAnimation(shake);
        }

        return valid;
    }

    private boolean validateClaimDetails() {
        boolean valid = true;
        String error = null;

        InsuranceClaimDetails claimDetails = insuranceClaim.getClaimDetails();
        // A zero invoice total counts as incomplete. The attachment check uses the active
        // attachments shown in the grid.
        if ((claimDetails == null) || (claimDetails.getInvoiceTotal() == 0)) {
            error = "* Please complete your claim details.";
        } else if (claimDetails.getActiveAttachments().size() < MIN_ATTACHMENTS) {
            error = "* Please complete your claim details. At least one attachment is required.";
        }

        if (error == null) {
            claimDetailsError.setVisibility(View.GONE);
        } else {
            valid = false;
            claimDetailsError.setVisibility(View.VISIBLE);
            claimDetailsError.setText(error);
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            claimDetailsError.startAnimation(shake);
        }

        return valid;
    }

    @Override
    protected void imageTasksComplete() {
        // These flags are set only here, in the final update after the image steps.
        insuranceClaim.setComplete(true);
        insuranceClaim.setSigned(true);

        // The claim id used here is the one saved from the submit response.
        apiService.updateInsuranceClaim(getCurrentUser().getUserId(), insuranceClaim.getInsuranceClaimId(), insuranceClaim, retrofitManager.register(new Callback<InsuranceClaim>() {
            @Override
            public void success(InsuranceClaim insuranceClaim, Response response) {
                Intent successIntent = new Intent(getContext(), InsuranceClaimSuccessActivity.class);

                startActivity(successIntent);
                // The host activity is finished after the success screen starts, so Back does not
                // return to the submitted form.
                getActivity().finish();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();

                if (error != null) {
                    String errorMessage = error.getMessage();
                    showError(errorMessage);
                }
            }
        }));
    }

    public void uploadAttachments() {}

    @Override
    public List<InsuranceClaimAttachment> getAttachments() {
        // Returns the claim's own list, so the base class works on the attachments held in the
        // claim.
        return insuranceClaim.getInsuranceClaimAttachments();
    }

    @Override
    protected void saveAttachmentData(InsuranceClaimAttachment attachment, final com.renroria.android.utils.Callback<InsuranceClaimAttachment> callback) {
        // The claim id must already be set by submitClaim, because the attachment is created under
        // that claim.
        apiService.newInsuranceClaimAttachment(getCurrentUser().getUserId(), insuranceClaim.getInsuranceClaimId(), attachment, retrofitManager.register(new retrofit.Callback<InsuranceClaimAttachment>() {
            @Override
            public void success(InsuranceClaimAttachment attachment, Response response) {
                callback.execute(attachment);
            }

            @Override
            public void failure(RetrofitError error) {

                // The inherited queue is cleared before the error is shown, which drops any
                // pending tasks.
                getQueue().clear();
                // Reading the error's response body can throw, for example when there is no
                // response, so any failure there is only logged.
                try {

                    Log.e("RenroRia", "Error uploading attachment data", error);
                    String bodyString = RetroFit.getBodyString(error.getResponse());
                    Log.e("RenroRia", bodyString);
                } catch (Exception ex) {

                    Log.e("RenroRia", "Error uploading attachment data", ex);
                }

                hideProgressDialog();

                if (error != null) {
                    String errorMessage = error.getMessage();
                    showError(errorMessage);
                }
            }
        }));
    }

    @Override
    protected void markAttachmentAsUploaded(InsuranceClaimAttachment attachment, int serverId, final com.renroria.android.utils.Callback<Void> callback) {
        // serverId is the id from the earlier save, so this updates that existing record.
        apiService.updateInsuranceClaimAttachment(User.getCurrentUser().getUserId(), insuranceClaim.getInsuranceClaimId(), serverId, attachment, retrofitManager.register(new retrofit.Callback<InsuranceClaimAttachment>() {
            @Override
            public void success(InsuranceClaimAttachment attachment, Response response) {
                callback.execute(null);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();

                if (error != null) {
                    String errorMessage = error.getMessage();
                    showError(errorMessage);
                }
            }
        }));
    }

    @Override
    protected void deleteAttachmentOnServer(int serverId, com.renroria.android.utils.Callback<Void> callback) {
    }

    @OnClick(R.id.termsCheckBox)
    public void onTermsClicked(CheckBox checkBox) {
        // Any tap on the box first unchecks it and opens the terms; only Accept leaves it checked.
        showTermsAndConditions();
    }

    public void showTermsAndConditions() {
        // Because the box is unchecked here, only the dialog's Accept can check it.
        termsCheckBox.setChecked(false);

        final WebView webView = new WebView(getContext());

        // Loading starts before the dialog is built, and onPageFinished below enables Accept once
        // the page is done.
        webView.loadUrl("https://claims.example/app/nationwide_tc.html");

        // The dialog cannot be cancelled, so it closes only through Accept or Cancel, and each of
        // them sets the box.
        final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setView(webView)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        termsCheckBox.setChecked(true);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        termsCheckBox.setChecked(false);
                    }
                })
                .setCancelable(false)
                .create();

        //Prevent web view from launching the stock browser
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Cancel the loading of any non-network URL
                if (URLUtil.isNetworkUrl(url))
                    return false;

                // Links that are not network URLs are handed to another app with ACTION_VIEW;
                // returning true keeps the WebView from loading them.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                startActivity(i);

                return true;
            }

            // The request-based form of the same rule, used on Lollipop and later; the string form
            // above covers older devices.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //Cancel the loading of any non-network URL
                if (URLUtil.isNetworkUrl(request.getUrl().toString()))
                    return false;

                Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());

                startActivity(i);

                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                //Enable the Accept button once the webpage finishes loading
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        // The buttons exist only once the dialog is shown, so Accept is disabled in the show
        // listener and not earlier.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //Disable the Accept button UNTIL the webview has finished loading the actual T&C URL
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        });

        alertDialog.show();
    }
}
