/*
 * Shows the details of one pet and opens the screens that act on it. onCreate reads the pet from
 * the fragment arguments, and setPetOnUI copies its fields into the bound views once the activity
 * exists. onResume loads the latest weight and may show a rating prompt, and onActivityResult
 * replaces the pet and redraws after an edit or a server reload. Click handlers bound through
 * ButterKnife annotations mostly start an activity for the pet. A scroll listener switches
 * MainActivity's toolbar between transparent and opaque as the page scrolls.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.PromptInteractionEvent;
import com.github.stkent.amplify.tracking.PromptViewEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetAttachment;
import com.renroria.android.network.retrofit.model.PetVital;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ratingprompt.PromptShownForEvent;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.EditPetActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.MedicalRecordsActivity;
import com.renroria.android.ui.activities.PetAppointmentsActivity;
import com.renroria.android.ui.activities.PetNotesActivity;
import com.renroria.android.ui.activities.PetPhotoViewerActivity;
import com.renroria.android.ui.activities.PetRemindersActivity;
import com.renroria.android.ui.activities.PetRequestRefillActivity;
import com.renroria.android.ui.activities.PetRequestRefillDataObject;
import com.renroria.android.ui.activities.PetVitalsActivity;
import com.renroria.android.ui.activities.SharePetMedicalRecordsActivity;
import com.renroria.android.ui.activities.SubmitClaimActivity;
import com.renroria.android.ui.activities.VetRemindersActivity;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.utils.PxUtil;
import com.renroria.android.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The hosting activity must be a MainActivity, because several methods cast getActivity() to it.
 * promptView, apiService, retrofitManager and getCurrentUser are not declared here and come from
 * BaseFragment.
 */
public class PetFragment extends BaseFragment {

    /**
     * onActivityResult compares against this code to tell an edit result apart from other results.
     */
    private static final int REQUEST_EDIT_PET = 17;

    /**
     * Optional, so a layout without a photo view leaves this field null.
     */
    @Optional
    @InjectView(R.id.pet_photo_view)
    protected ImageView petPhotoView;
    @InjectView(R.id.pet_name)
    protected TextView petNameView;
    @InjectView(R.id.pet_birth_date)
    protected TextView petBithDateView;
    @InjectView(R.id.pet_species_breed)
    protected TextView petSpeciesBreedView;
    @InjectView(R.id.policy_wrapper)
    protected View policyWrapper;
    @InjectView(R.id.policy_box)
    protected TextView policyView;

    @InjectView(R.id.rabies_tag_box)
    protected TextView rabiesTagView;

    @InjectView(R.id.insurance_wrapper)
    protected View insuranceWrapper;
    @InjectView(R.id.insuranceProvider)
    protected TextView insuranceProviderView;

    @InjectView(R.id.microchip_wrapper)
    protected View microchipWrapper;
    @InjectView(R.id.microchip_box)
    protected TextView microchipView;

    @InjectView(R.id.allergy_wrapper)
    protected View allergyWrapper;
    @InjectView(R.id.allergy_view)
    protected TextView allergyView;

    @InjectView(R.id.scrollView)
    protected ScrollView scrollView;

    @InjectView(R.id.weightView)
    protected TextView weightView;

    @InjectView(R.id.vet_name)
    protected TextView vetName;

    @InjectView(R.id.owner_name)
    protected TextView ownerName;

    @InjectView(R.id.sex_name)
    protected TextView sexName;

    @InjectView(R.id.petOptionsRow1)
    protected ViewGroup petOptionsRow1;

    @InjectView(R.id.petOptionsRow2)
    protected ViewGroup petOptionsRow2;

    @InjectView(R.id.submit_claim_button)
    protected View submitClaimButton;

    @InjectView(R.id.scratch_pay_button)
    protected View scratchPayButton;

    @InjectView(R.id.pet_reminders_button)
    protected View remindersButton;

    @InjectView(R.id.pet_notes_button)
    protected View petNotesButton;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    @InjectView(R.id.color)
    protected TextView color;

    /**
     * The pet on screen. It is set from the arguments and later replaced by edit results or
     * reloads. When it is null, setPetOnUI and the navigation helpers return without doing
     * anything.
     */
    private Pet pet;

    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "MM/dd/yyyy", Locale.getDefault());

    /**
     * Created in onViewCreated and registered on the scroll view's tree observer.
     */
    protected ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    /**
     * Serializes the pet into the arguments under the key that onCreate reads back. Because
     * fragment arguments are restored when a fragment is recreated, the pet is restored with it.
     */
    public static PetFragment newInstance(Pet pet) {
        PetFragment fragment = new PetFragment();
        Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, pet stays null.
        if (getArguments() != null) {
            pet = (Pet) getArguments().getSerializable("pet");
        }

        // Required so that onCreateOptionsMenu is called and the edit action appears.
        setHasOptionsMenu(true);
        Analytics.viewScreen("vvPets", "PetView");
        Analytics.trackScreen(getActivity(), "vvPets", "PetView");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Used as a fallback of 48dp when the theme does not resolve actionBarSize.
        int defaultActionBarSize = PxUtil.dpToPx(getContext(), 48f);
        int actionBarSize = defaultActionBarSize;
        TypedValue typedValue = new TypedValue();
        Activity activity = getActivity();
        // resolveAttribute returns true only when the attribute resolves; the complex dimension is
        // then converted to pixels for this display.
        if (activity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

        // Copied to a final local so the anonymous listener can capture it.
        final int finalActionBarSize = actionBarSize;
        onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Skips the update once the scroll view has been cleared or while the parent
                // fragment is hidden.
                if (scrollView != null && getParentFragment().isVisible()) {
                    // Example: if dpToPx gives 600 px for 300dp and the action bar is 112 px, the
                    // threshold is 600 - 2 * 112 = 376. The toolbar turns opaque once scrollY
                    // reaches 376 px and becomes transparent again below that.
                    if (scrollView.getScrollY() >= PxUtil.dpToPx(getContext(), 300f) - finalActionBarSize * 2) {
                        ((MainActivity) getActivity()).disableTransparentToolbar();
                    } else {
                        ((MainActivity) getActivity()).enableTransparentToolbar();
                    }
                }
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        // Reacts to the rating prompt. When it is shown, the page scrolls to the top and the event
        // is recorded against refill requests. Interactions with the prompt go to analytics.
        promptView.addPromptEventListener(new IEventListener() {
            @Override
            public void notifyEventTriggered(@NonNull IEvent iEvent) {
                if (iEvent == PromptViewEvent.PROMPT_SHOWN) {
                    scrollView.fullScroll(View.FOCUS_UP);

                    // Record that the rating prompt was shown for a refill request
                    Amplify.getSharedInstance().notifyEventTriggered(PromptShownForEvent.PROMPT_SHOWN_FOR_REFILL_REQUEST.associatedEvent(SignificantEvent.REFILL_REQUEST));
                } else if (iEvent instanceof PromptInteractionEvent) {
                    Analytics.trackPromptInteractionEvent((PromptInteractionEvent) iEvent);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties whatever the menu already holds, so menu_edit is inflated into an empty menu
        // before the superclass is called.
        menu.clear();

        inflater.inflate(R.menu.menu_edit, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.setVisible(true);

        // Only the edit action is handled here; every item still passes on to the superclass
        // afterwards.
        if (item.getItemId() == R.id.action_edit) {
            showEditPet(pet);
        }

        getActivity().closeOptionsMenu();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns without doing anything when no pet is loaded. The edit screen's result comes back in
     * onActivityResult under REQUEST_EDIT_PET.
     */
    private void showEditPet(Pet pet) {
        if (pet == null) {
            return;
        }

        Intent intent = new Intent(getContext(), EditPetActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("pet", pet);
        intent.putExtras(extras);
        startActivityForResult(intent, REQUEST_EDIT_PET);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are filled here, after the activity exists, because setPetOnUI returns early
        // without one.
        setPetOnUI();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar is made transparent only when a parent fragment exists and is visible.
        if (getParentFragment() != null && getParentFragment().isVisible()) {
            ((MainActivity) getActivity()).enableTransparentToolbarAnimated();
        }

        // Coming back from a refill request, ask for a rating of the app if ready
        String referringEvent = RenroRiaApp.get(getContext()).getReferringEvent();
        // The referring event is cleared after asking for the prompt, so a later resume does not
        // ask again for the same refill request.
        if (referringEvent != null && referringEvent.equals(SignificantEvent.REFILL_REQUEST.name())) {
            Amplify.getSharedInstance().promptIfReady(promptView, SignificantEvent.REFILL_REQUEST);
            RenroRiaApp.get(getContext()).setReferringEvent(null);
        }

        // The weight is fetched again on every resume, so a change made on another screen shows up
        // when the user returns.
        User user = User.getCurrentUser();
        apiService.getPetWeightVitals(user.getUserId(), pet.getPetId(),
                retrofitManager.register(new Callback<List<PetVital>>() {
                    @Override
                    public void success(List<PetVital> vitals, Response response) {
                        // A null or empty list leaves the weight text as it was. Otherwise the
                        // last vital in the list is shown as weight, a space and unit; for
                        // example, weight 12.5 with unit "lb" gives "12.5 lb".
                        if (vitals != null && !vitals.isEmpty()) {
                            PetVital vital = vitals.get(vitals.size() - 1);
                            // The view may already be null if the response arrives after the views
                            // were reset.
                            if (weightView != null) {
                                weightView.setText(vital.getWeight() + " " + vital.getUnit());
                            }
                        }
                    }

                    // A failed request leaves the weight view unchanged.
                    @Override
                    public void failure(RetrofitError error) {
                        //Fail silently
                    }
                }));
    }

    @Override
    public void onPause() {
        // Undoes the transparent toolbar that onResume set.
        super.onPause();
        ((MainActivity) getActivity()).disableTransparentToolbarAnimated();
    }

    @OnClick({R.id.pet_notes_button, R.id.pet_notes_button_2})
    @Optional
    public void onPetNotesClick() {
        Intent intent = new Intent(getActivity(), PetNotesActivity.class);
        intent.putExtra("com.renroria.android.petId", pet.getId());
        startActivity(intent);
    }

    @OnClick({R.id.pet_records_button, R.id.pet_records_button_2})
    @Optional
    public void onPetRecordsClick() {
        viewPetMedicalRecords();
    }

    /**
     * Both reminders ids share this handler.
     */
    @OnClick({R.id.pet_reminders_button, R.id.pet_reminders_button_2})
    @Optional
    public void onPetRemindersClick() {
        viewReminders();
    }

    @OnClick(R.id.vet_reminders_button)
    @Optional
    public void onVetRemindersClick() {
        viewVetReminders();
    }

    @OnClick(R.id.pet_appointments_button)
    @Optional
    public void onAppointmentsClick() {
        viewAppointments();
    }

    @OnClick(R.id.pet_refill_button)
    @Optional
    public void onRefillClick() {
        requestRefill();
    }

    @OnClick(R.id.share_records_button)
    @Optional
    public void onShareRecordsClick() {
        sharePetMedicalRecords();
    }

    /**
     * viewImage returns early when the pet has no photo attachment, so the click then has no
     * effect.
     */
    @OnClick(R.id.pet_photo_view)
    @Optional
    public void onPhotoClick() {
        viewImage(pet.getPhotoAttachment());
    }

    @OnClick(R.id.submit_claim_button)
    @Optional
    public void onSubmitClaimClicked() {
        // Reuses a claim already in progress and points it at this pet, or builds a new claim for
        // the current user and this pet. Either way it is stored as the claim in progress before
        // SubmitClaimActivity starts, and the intent itself carries no extras.
        InsuranceClaim claim = InsuranceClaim.getClaimInProgress();
        if (claim == null) {
            claim = new InsuranceClaim.Builder()
                    .user(User.getCurrentUser())
                    .pet(pet)
                    .build();
        } else {
            claim.setPet(pet);
        }
        InsuranceClaim.setClaimInProgress(claim);
        Intent intent = new Intent(getActivity(), SubmitClaimActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.scratch_pay_button)
    public void onScratchPayClicked() {
        // Records the payment screen view before opening it.
        Analytics.viewScreen("vvPets", "ScratchPay");
        Analytics.trackScreen(getActivity(), "vvPets", "ScratchPay");

        Intent intent = new Intent(getContext(), WebViewActivity.class);
        Bundle extras = new Bundle();
        // The URL ends with the current user's id, formatted with Locale.US. The web view receives
        // the URL and a fixed title as extras.
        extras.putSerializable("url",
                String.format(Locale.US, "https://my.vetportal.example/scratchPay/Process/%s",
                        String.valueOf(User.getCurrentUser().getUserId())));
        extras.putSerializable("title", "Pay My Vet");
        intent.putExtras(extras);
        startActivity(intent);
    }

    //***************************************
    // private methods
    //***************************************

    @Override
    protected int getFragmentLayoutId() {
        // Layout id handed to BaseFragment.
        return R.layout.fragment_pet;
    }

    /**
     * Returns early when there is no pet or no activity. Each call rewrites the views from the
     * current pet, which is why it runs again whenever pet is replaced.
     */
    private void setPetOnUI() {
        if (pet == null || getActivity() == null) {
            return;
        }

        // Option rows are updated first, before any pet field is copied into a view.
        updateOptionsButtonsView();

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getActivity().getResources().getDisplayMetrics());

        // The photo loads only when a URL exists; the paw icon shows while it loads and if loading
        // fails.
        if (pet.getPhotoUrl() != null) {
            ImageDownloader.with(getActivity())
                    .load(pet.getPhotoUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.paw_icon)
                    .error(R.drawable.paw_icon)
                    .into(petPhotoView);
        }

        petNameView.setText(pet.getName());
        // Prefers the primary practice's name and falls back to the veterinarian field when there
        // is no practice.
        String vetOrPracticeName = pet.getPrimaryPractice() != null ? pet.getPrimaryPractice().getName():pet.getVeterinarian();
        vetName.setText(vetOrPracticeName);
        // Owner, color and sex keep their previous text when the pet's value is null.
        if (pet.getOwner() != null) ownerName.setText(pet.getOwner().getName());

        if (pet.getColor() != null) {
            color.setText(pet.getColor());
        }

        if (pet.getSex() != null) {
            sexName.setText(pet.getSex());
        }

        // Formatted in the UCT zone so the stored instant is not shifted by the device's offset.
        // Without it, a value at midnight UTC would show the previous day on a device west of UTC.
        if (pet.getBirthDate() != null) {
            petBithDateView.setVisibility(View.VISIBLE);
            // set UTC timezone
            TimeZone tz = TimeZone.getTimeZone("UCT");
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

            String dateString;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                f.setTimeZone(tz);
                dateString = f.format(pet.getBirthDate());
            } else {
                f.setTimeZone(tz);
                dateString = f.format(pet.getBirthDate());
            }
            petBithDateView.setText(dateString);
        }

        // Builds "species - breed" from whichever parts exist. A breed id is looked up in
        // DataService, otherwise the breed name is used. For example, species "Dog" with breed
        // "Beagle" gives "Dog - Beagle", and the breed alone gives "Beagle".
        Entity species = DataService.getSpecies(pet.getSpeciesId());
        String speciesName = "";
        if (species != null) {
            speciesName = species.getName().trim();
        }

        // When a breed id is present but the lookup returns null, the view is made visible but its
        // text is not set.
        if (pet.getBreedId() != null) {
            petSpeciesBreedView.setVisibility(View.VISIBLE);
            Entity breed = DataService.getBreed(pet.getBreedId());
            if (breed != null) {
                if (StringUtils.isNotEmpty(speciesName)) {
                    speciesName += " - " + breed.getName().trim();
                } else {
                    speciesName = breed.getName().trim();
                }
                petSpeciesBreedView.setText(speciesName);
            }
        } else if (StringUtils.isNotEmpty(pet.getBreedName())) {
            if (StringUtils.isNotEmpty(speciesName)) {
                speciesName += " - " + pet.getBreedName().trim();
            } else {
                speciesName = pet.getBreedName().trim();
            }
            petSpeciesBreedView.setVisibility(View.VISIBLE);
            petSpeciesBreedView.setText(speciesName);
        } else if (StringUtils.isNotEmpty(speciesName)) {
            petSpeciesBreedView.setVisibility(View.VISIBLE);
            petSpeciesBreedView.setText(speciesName);
        }


        // The insurance row is hidden when there is no custom provider.
        if (pet.getCustomInsuranceProvider() != null) {
            insuranceWrapper.setVisibility(View.VISIBLE);
            insuranceProviderView.setText(pet.getCustomInsuranceProvider());
        } else {
            insuranceWrapper.setVisibility(View.GONE);
        }

        // The policy, microchip and allergy rows are always made visible, even when their values
        // are null or empty.
        policyWrapper.setVisibility(View.VISIBLE);
        policyView.setText(pet.getPolicyNumber());

        rabiesTagView.setText(pet.getRabiesTag());

        microchipWrapper.setVisibility(View.VISIBLE);
        microchipView.setText(pet.getMicrochipId());

        allergyWrapper.setVisibility(View.VISIBLE);
        allergyView.setText(pet.getAllergiesAlerts());
    }

    /**
     * Returns when petOptionsRow1 is absent from the layout. It is the only view checked, so
     * petOptionsRow2 and submitClaimButton must exist whenever row 1 does.
     */
    private void updateOptionsButtonsView() {
        if (petOptionsRow1 == null) {
            return;
        }

        // Row 2
        if (pet.vetAcceptsScratchPay()) {
            petOptionsRow2.setVisibility(View.VISIBLE);
        } else {
            petOptionsRow2.setVisibility(View.GONE);
        }

        // The claim button follows hasNationwide().
        if (pet.hasNationwide()) {
            submitClaimButton.setVisibility(View.VISIBLE);
        } else {
            submitClaimButton.setVisibility(View.GONE);
        }
    }


    /**
     * selectedItem is only checked for null. The viewer receives the whole pet and the photo URL
     * as a string, with deletion turned off.
     */
    private void viewImage(PetAttachment selectedItem) {
        if (pet == null || selectedItem == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PetPhotoViewerActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("pet", pet);
        if (pet.getPhotoUrl() != null) {
            extras.putString("url", pet.getPhotoUrl().toString());
        }

        extras.putBoolean("show_delete", false);
        intent.putExtras(extras);
        getActivity().startActivity(intent);
    }

    private void sharePetMedicalRecords() {
        if (getActivity() == null || pet == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), SharePetMedicalRecordsActivity.class);
        Bundle extras = new Bundle();
        // The pet goes under "com.renroria.android.pet" here, not under the "pet" key that the
        // other helpers use.
        extras.putSerializable("com.renroria.android.pet", pet);
        intent.putExtras(extras);
        getActivity().startActivity(intent);
    }

    /**
     * This helper and the next three share one pattern: they do nothing without an activity or a
     * pet, and otherwise pass the serialized pet under "pet".
     */
    private void viewPetMedicalRecords() {
        if (getActivity() == null || pet == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), MedicalRecordsActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("pet", pet);
        intent.putExtras(extras);
        getActivity().startActivity(intent);
    }

    private void viewAppointments() {
        if (getActivity() == null || pet == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), PetAppointmentsActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("pet", pet);
        intent.putExtras(extras);
        getActivity().startActivity(intent);
    }

    private void viewReminders() {
        if (getActivity() == null || pet == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PetRemindersActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("pet", pet);
        intent.putExtras(extras);
        getActivity().startActivity(intent);
    }

    private void viewVetReminders() {
        if (getActivity() == null || pet == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), VetRemindersActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("pet", pet);
        intent.putExtras(extras);
        getActivity().startActivity(intent);
    }

    /**
     * The refill data is built from the pet; the remaining arguments are passed as null, -1, -1
     * and false.
     */
    private void requestRefill() {
        if (getActivity() == null || pet == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PetRequestRefillActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("com.renroria.android.refillRequestData", PetRequestRefillDataObject.get(pet, null, -1, -1, false));
        intent.putExtras(extras);
        getActivity().startActivity(intent);
    }

    //***************************************
    // override methods
    //***************************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful edit whose result carries a non-null pet replaces pet directly. Any
        // other result, including a cancelled edit or a result for another request code, reloads
        // the pet from the server.
        if (requestCode == REQUEST_EDIT_PET && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("com.renroria.android.pet")
                    && data.getSerializableExtra("com.renroria.android.pet") != null) {
                pet = (Pet) data.getSerializableExtra("com.renroria.android.pet");
                setPetOnUI();
            }
        } else {
            // Reload the pet from the server
            apiService.getUserPet(getCurrentUser().getUserId(), pet.getPetId(),
                    retrofitManager.register(new Callback<Pet>() {
                        @Override
                        public void success(Pet pet, Response response) {
                            // Skips the update when the fragment is no longer attached.
                            if (!isAdded()) {
                                return;
                            }

                            // PetFragment.this is needed here because the callback parameter has
                            // the same name as the field.
                            PetFragment.this.pet = pet;
                            setPetOnUI();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            //Fail silently
                        }
                    }));
        }
    }

    @OnClick(R.id.weightWrapper)
    protected void onWeightClicked() {
        Intent intent = new Intent(getActivity(), PetVitalsActivity.class);
        // The pet is sent under the same key that onActivityResult reads back from the edit
        // screen.
        intent.putExtra("com.renroria.android.pet", pet);
        startActivity(intent);
    }
}
