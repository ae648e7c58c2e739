/*
 * Keeps one Pet object as the form's model. onCreate takes it from the arguments or makes a new
 * one, showPet copies it into the views, and copyFieldsToPet copies the typed fields back before
 * every hand-off, save or back check. New and existing pets are told apart by the id alone. A save
 * runs two steps in order: the create or update request, then the photo queue of
 * ImageUploadingFragment, whose completion hook imageTasksComplete marks the save done and
 * finishes the activity. The saved flag and the JSON snapshot in shownPet decide whether back may
 * close the screen without asking.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.Breed;
import com.renroria.android.network.retrofit.model.ImageType;
import com.renroria.android.network.retrofit.model.InsuranceProvider;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetAttachment;
import com.renroria.android.network.retrofit.model.SexType;
import com.renroria.android.network.retrofit.model.Species;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.otto.events.RefreshEvent;
import com.renroria.android.ui.activities.PetPhotosActivity;
import com.renroria.android.ui.activities.SelectInsuranceProviderActivity;
import com.renroria.android.utils.StringUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adds a pet, or edits one, for EditPetActivity, whose toolbar buttons call savePet and
 * onBackPressed. Species, breed and allergies are chosen on screens stacked over this one
 * (SelectSpeciesFragment, SelectBreedFragment, EditPetAllergyFragment) and photos in
 * PetPhotosActivity; each hands the edited pet back to EditPetActivity, which starts this
 * fragment again with it. Saving creates or updates the pet, then uploads new photos and deletes
 * removed ones.
 */
public class EditPetFragment extends ImageUploadingFragment {

    /**
     * A host that implements this receives the pet's photo URL when a save has finished; that is
     * the only call made on it.
     */
    public interface OnEditPetFragmentInteractionListener {
        void onEditPetFragmentInteraction(Uri uri);
    }

    private static final String ARG_PET = "pet";
    private static final String ARG_DEFAULT_VET = "vet";
    /**
     * Matched in onActivityResult to pick out the insurance provider screen's result.
     */
    private static final int REQUEST_INSURANCE = 10;
    /**
     * Month, day, then four-digit year with leading zeros; used both to show the birth date and
     * after a date is picked.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    protected ImageView photoView;
    protected EditText nameView;
    protected TextView speciesView;
    protected TextView breedView;
    protected Spinner sexSpinner;
    protected TextView birthDateView;
    protected EditText colorView;
    protected EditText microchipView;
    protected EditText rabiesTagView;
    protected TextView allergiesView;
    protected TextView insuranceView;
    protected EditText policyView;
    protected View deleteButton;

    private Pet pet;
    private UserVet defaultVet;
    /**
     * Set after a save, a delete or a confirmed discard, so that onBackPressed lets the screen
     * close without asking.
     */
    private boolean saved;
    /** The pet as the form first showed it, so that back can tell an edit from none. */
    private String shownPet;
    private OnEditPetFragmentInteractionListener mListener;

    public EditPetFragment() {
    }

    public static EditPetFragment newInstance(Pet pet, UserVet usersDefaultVet) {
        EditPetFragment fragment = new EditPetFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PET, pet);
        args.putSerializable(ARG_DEFAULT_VET, usersDefaultVet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEditPetFragmentInteractionListener) {
            mListener = (OnEditPetFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pet = (Pet) getArguments().getSerializable(ARG_PET);
            defaultVet = (UserVet) getArguments().getSerializable(ARG_DEFAULT_VET);
        }
        if (pet == null) {
            pet = new Pet();
            pet.setIsNew(true);
        }
        // A new pet goes to the user's default vet unless one was chosen already.
        if (pet.getPrimaryPracticeId() == null && defaultVet != null) {
            pet.setPrimaryPractice(defaultVet);
        }
        // Both analytics calls name the screen by whether the pet already has a server id.
        Analytics.viewScreen("vvPets", isNewPet() ? "AddPet" : "EditPet");
        Analytics.trackScreen(getActivity(), "vvPets", isNewPet() ? "AddPet" : "EditPet");
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_edit_pet;
    }

    public Pet getPet() {
        return pet;
    }

    private boolean isNewPet() {
        // A pet counts as new until the server has given it a positive id. The delete button, the
        // choice between create and update, and the back check all depend on this.
        return pet.getId() <= 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = (ImageView) view.findViewById(R.id.edit_pet_photo);
        nameView = (EditText) view.findViewById(R.id.edit_pet_name);
        speciesView = (TextView) view.findViewById(R.id.edit_pet_species);
        breedView = (TextView) view.findViewById(R.id.edit_pet_breed);
        sexSpinner = (Spinner) view.findViewById(R.id.edit_pet_sex);
        birthDateView = (TextView) view.findViewById(R.id.edit_pet_birth_date);
        colorView = (EditText) view.findViewById(R.id.edit_pet_color);
        microchipView = (EditText) view.findViewById(R.id.edit_pet_microchip);
        rabiesTagView = (EditText) view.findViewById(R.id.edit_pet_rabies_tag);
        allergiesView = (TextView) view.findViewById(R.id.edit_pet_allergies);
        deleteButton = view.findViewById(R.id.edit_pet_delete);
        insuranceView = (TextView) view.findViewById(R.id.edit_pet_insurance);
        policyView = (EditText) view.findViewById(R.id.edit_pet_policy);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click that leaves this form copies the typed text into pet first, so the
                // other screen receives it with the pet and it is not lost when the form is filled
                // again.
                copyFieldsToPet();
                Intent intent = new Intent(getActivity(), PetPhotosActivity.class);
                intent.putExtra(PetPhotosActivity.PARAM_PET, pet);
                startActivity(intent);
            }
        });
        speciesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyFieldsToPet();
                showFragmentWithSlidingTransition(SelectSpeciesFragment.newInstance(pet), true);
            }
        });
        breedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Breeds belong to a species, so the breed screen needs a species id first;
                // nothing is copied when this check fails.
                if (pet.getSpeciesId() <= 0) {
                    showValidationError("Please select a species first.");
                    return;
                }
                copyFieldsToPet();
                showFragmentWithSlidingTransition(SelectBreedFragment.newInstance(pet), true);
            }
        });
        allergiesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyFieldsToPet();
                showFragmentWithSlidingTransition(EditPetAllergyFragment.newInstance(pet), true);
            }
        });
        insuranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyFieldsToPet();
                // The chosen provider comes back through onActivityResult under REQUEST_INSURANCE.
                startActivityForResult(new Intent(getActivity(), SelectInsuranceProviderActivity.class), REQUEST_INSURANCE);
            }
        });
        birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBirthDate();
            }
        });
        // Only a pet the server already stores can be deleted, so a new pet gets no delete button.
        deleteButton.setVisibility(isNewPet() ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeletePet();
            }
        });

        List<String> sexNames = new ArrayList<>();
        // Position 0 is a blank entry meaning no sex chosen. copyFieldsToPet turns it back into
        // null, and showPet falls back to it when the pet's sex matches no name.
        sexNames.add("");
        for (SexType sexType : DataService.getSexTypes()) {
            sexNames.add(sexType.getName());
        }
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, sexNames);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(sexAdapter);

        // The snapshot is taken only once per fragment instance, after the form is filled, and
        // through copyFieldsToPet, so it holds exactly what a later copy of an untouched form
        // produces. If the view is built again, the first snapshot stays.
        showPet();
        if (shownPet == null) {
            copyFieldsToPet();
            shownPet = new Gson().toJson(pet);
        }
    }

    private void showPet() {
        nameView.setText(pet.getName());
        // Ids of 0 or less mean none is chosen. A breed that cannot be found by id falls back to
        // the free-text breed name, and then to an empty string.
        Species species = pet.getSpeciesId() > 0 ? DataService.getSpecies(pet.getSpeciesId()) : null;
        speciesView.setText(species != null ? species.getName() : "");
        Breed breed = pet.getBreedId() != null && pet.getBreedId() > 0 ? DataService.getBreed(pet.getBreedId()) : null;
        breedView.setText(breed != null ? breed.getName() : (pet.getBreedName() != null ? pet.getBreedName() : ""));
        birthDateView.setText(pet.getBirthDate() != null ? DATE_FORMAT.format(pet.getBirthDate()) : "");
        colorView.setText(pet.getColor());
        microchipView.setText(pet.getMicrochipId());
        rabiesTagView.setText(pet.getRabiesTag());
        allergiesView.setText(pet.getAllergiesAlerts());
        policyView.setText(pet.getPolicyNumber());
        InsuranceProvider provider = pet.getInsuranceProviderId() != null ? DataService.getInsuranceProvider(pet.getInsuranceProviderId()) : null;
        // A listed provider's name wins; otherwise the custom name is shown, and a null leaves the
        // field empty.
        insuranceView.setText(provider != null ? provider.getName() : pet.getCustomInsuranceProvider());

        int sexPosition = 0;
        ArrayAdapter<?> sexAdapter = (ArrayAdapter<?>) sexSpinner.getAdapter();
        // The loop starts at 1 to skip the blank entry and ignores case, so a stored "male"
        // selects "Male". With a null sex it does not run and position 0 stays; if several names
        // matched, the last one would win.
        for (int i = 1; pet.getSex() != null && i < sexAdapter.getCount(); i++) {
            if (pet.getSex().equalsIgnoreCase(String.valueOf(sexAdapter.getItem(i)))) {
                sexPosition = i;
            }
        }
        sexSpinner.setSelection(sexPosition);

        if (pet.getPhotoUrl() != null) {
            // A stored photo is cropped to fill the view; without one the paw drawable is shown
            // whole inside it.
            ImageDownloader.with(getActivity()).load(pet.getPhotoUrl()).fit().centerCrop().into(photoView);
        } else {
            Picasso.with(getActivity()).load(R.drawable.paw_icon).fit().centerInside().into(photoView);
        }
    }

    /**
     * Keeps what was typed before the pet is handed to another screen or saved.
     */
    private void copyFieldsToPet() {
        // Before onViewCreated has run the views are null, so nothing is copied and pet keeps its
        // values.
        if (nameView == null) {
            return;
        }
        // Only typed fields are copied here. Species, breed, allergies, birth date and insurance
        // are set on pet directly by their own pickers.
        pet.setName(nameView.getText().toString().trim());
        pet.setColor(colorView.getText().toString().trim());
        pet.setMicrochipId(microchipView.getText().toString().trim());
        pet.setRabiesTag(rabiesTagView.getText().toString().trim());
        pet.setPolicyNumber(policyView.getText().toString().trim());
        Object sex = sexSpinner.getSelectedItem();
        // A blank spinner entry is stored as null, not as an empty string.
        pet.setSex(sex != null && !StringUtils.isEmpty(sex.toString()) ? sex.toString() : null);
    }

    /**
     * A listed provider is kept by its id, one the user typed in by its name; "None" clears both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INSURANCE && resultCode == Activity.RESULT_OK && data != null) {
            InsuranceProvider provider = (InsuranceProvider) data.getSerializableExtra("com.renroria.android.insuranceProvider");
            // A provider id above 0 marks a listed provider. With id 0, the name "None" leaves
            // both fields null, while any other name is kept as the custom provider.
            boolean listed = provider.getId() > 0;
            pet.setInsuranceProviderId(listed ? provider.getId() : null);
            pet.setCustomInsuranceProvider(listed || "None".equals(provider.getName()) ? null : provider.getName());
            // showPet fills every view from pet, which is why the typed fields were copied before
            // the provider screen opened.
            showPet();
        }
    }

    private void pickBirthDate() {
        closeKeyboard();
        // The picker opens on the stored birth date, or on today when none is set.
        Calendar calendar = Calendar.getInstance();
        if (pet.getBirthDate() != null) {
            calendar.setTime(pet.getBirthDate());
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes the time fields, so the stored date is midnight of the picked day
                // in the default time zone.
                picked.clear();
                picked.set(year, month, dayOfMonth);
                pet.setBirthDate(picked.getTime());
                birthDateView.setText(DATE_FORMAT.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Birth dates in the future cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Checks the entry, then creates or updates the pet and its photos. The screen closes once all
     * of it is done.
     */
    public void savePet() {
        // Nothing is sent once the fragment is no longer attached to its activity.
        if (isRemoved()) {
            return;
        }
        closeKeyboard();
        copyFieldsToPet();
        final User user = getCurrentUser();
        if (user == null) {
            return;
        }
        // The checks run on the copied values, so a name of only spaces has been trimmed to empty
        // and is refused.
        if (StringUtils.isEmpty(pet.getName())) {
            showError(R.string.RequireName);
            return;
        }
        if (pet.getSpeciesId() <= 0) {
            showValidationError("Please select a species.");
            return;
        }

        // The progress dialog stays up across both steps. It is hidden on a request failure here,
        // on a photo failure, or in imageTasksComplete.
        showProgressDialog(getString(R.string.Saving));
        if (isNewPet()) {
            apiService.newPet(user.getUserId(), pet, getRetrofitManager().register(new Callback<Pet>() {
                @Override
                public void success(Pet created, Response response) {
                    if (created != null) {
                        // The photos chosen before the pet existed are uploaded against its new id.
                        List<PetAttachment> pending = pet.getAttachments();
                        // The server's copy replaces pet so that it carries the new id the photo
                        // calls need. A null response keeps the local pet.
                        pet = created;
                        pet.setAttachments(pending);
                    }
                    Analytics.trackEventFirebase("vvPets", "AddPet");
                    savePetPhotos();
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    Log.e("RenroRia", "Error adding pet", error);
                    showError(R.string.unable_to_save);
                }
            }));
        } else {
            // An update returns no body, so the local pet is kept as it is.
            apiService.updateUserPet(user.getUserId(), pet.getId(), pet, getRetrofitManager().register(new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    savePetPhotos();
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    Log.e("RenroRia", "Error updating pet", error);
                    showError(R.string.unable_to_save);
                }
            }));
        }
    }

    private void savePetPhotos() {
        // Removed photos are queued before new ones, and executeNextTask then starts the queue,
        // which ends in imageTasksComplete.
        deletePhotos();
        savePhotos();
        executeNextTask();
    }

    @Override
    protected void imageTasksComplete() {
        hideProgressDialog();
        // Marking the pet saved first keeps onBackPressed from prompting. The RefreshEvent reaches
        // subscribers such as MyPetsFragment.onRefresh, which reloads the list.
        saved = true;
        scopedBus.post(new RefreshEvent());
        if (mListener != null) {
            mListener.onEditPetFragmentInteraction(pet.getPhotoUrl());
        }
        if (!isRemoved()) {
            // The saved pet goes back as the activity result under "com.renroria.android.pet".
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("com.renroria.android.pet", pet));
            getActivity().finish();
        }
    }

    private void confirmDeletePet() {
        if (isRemoved()) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Delete)
                .setMessage("Remove " + (pet.getName() != null ? pet.getName() : "this pet") + " from your pets?")
                .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePet();
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    private void deletePet() {
        final User user = getCurrentUser();
        // A pet the server does not store has nothing to delete; the button is also hidden for it.
        if (user == null || isNewPet()) {
            return;
        }
        showProgressDialog(getString(R.string.Saving));
        apiService.deletePet(user.getUserId(), pet.getId(), getRetrofitManager().register(new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                hideProgressDialog();
                saved = true;
                // Unlike a save, the activity is finished here without setting a result.
                scopedBus.post(new RefreshEvent());
                if (!isRemoved()) {
                    getActivity().finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                showError(R.string.unexpected_error_message);
            }
        }));
    }

    /**
     * True when the screen may close: after a save, when nothing was typed in for a new pet, or
     * when an existing pet's form still holds what it first showed. Otherwise the user is asked
     * first, and false keeps the screen open.
     */
    public boolean onBackPressed() {
        if (saved || isRemoved()) {
            return true;
        }
        String typedName = nameView != null ? nameView.getText().toString().trim() : "";
        copyFieldsToPet();
        // For an existing pet the model is serialized again with Gson and compared with the
        // snapshot. Any changed field counts, including ones set by pickers such as the birth
        // date; a value changed and then changed back counts as unchanged.
        if (!isNewPet() && new Gson().toJson(pet).equals(shownPet)) {
            return true;
        }
        // For a new pet, leaving is silent only while the name is blank and no species is picked;
        // other typed fields do not count.
        if (isNewPet() && typedName.isEmpty() && pet.getSpeciesId() <= 0) {
            return true;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage("Discard your changes to this pet?")
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting saved lets a later back call close at once, without a second
                        // prompt.
                        saved = true;
                        if (!isRemoved()) {
                            getActivity().finish();
                        }
                    }
                })
                .setNegativeButton(R.string.No, null)
                .show();
        // False keeps the screen open; the dialog's Yes button closes it instead.
        return false;
    }

    // Photo upload steps for ImageUploadingFragment, against the pet's server id.

    @Override
    public List<? extends Attachment> getAttachments() {
        // The list is created on first use and stored on pet, so the upload code always gets a
        // list, and changes to it are changes to the pet's attachments.
        if (pet.getAttachments() == null) {
            pet.setAttachments(new ArrayList<PetAttachment>());
        }
        return pet.getAttachments();
    }

    @Override
    protected void saveAttachmentData(ImageType type, final com.renroria.android.utils.Callback<Attachment> callback) {
        User user = getCurrentUser();
        if (user == null) {
            return;
        }
        // Every photo call is made against the pet's server id, which is why photos are handled
        // only after the pet has been created or updated.
        apiService.savePetPhoto(user.getUserId(), pet.getId(), type, new Callback<PetAttachment>() {
            @Override
            public void success(PetAttachment attachment, Response response) {
                callback.execute(attachment);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure drops the remaining photo steps. The pet itself has already been saved
                // by then.
                getQueue().clear();
                hideProgressDialog();
                showError(R.string.ErrorUploadingPhoto);
            }
        });
    }

    @Override
    protected void markAttachmentAsUploaded(JSONObject json, int attachmentId, final com.renroria.android.utils.Callback<Void> callback) {
        User user = getCurrentUser();
        if (user == null) {
            return;
        }
        // Reports the finished upload of attachmentId with the given JSON; only success passes
        // control on through the callback.
        apiService.finalizePetPhotoUpload(user.getUserId(), pet.getId(), attachmentId, json, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                callback.execute(null);
            }

            @Override
            public void failure(RetrofitError error) {
                getQueue().clear();
                hideProgressDialog();
                showError(R.string.ErrorUploadingPhoto);
            }
        });
    }

    @Override
    protected void deleteAttachmentOnServer(int attachmentId, final com.renroria.android.utils.Callback<Void> callback) {
        User user = getCurrentUser();
        if (user == null) {
            return;
        }
        // A failed deletion also drops the remaining photo steps, but shows the generic error
        // instead of the upload one.
        apiService.deletePetAttachment(user.getUserId(), pet.getId(), attachmentId, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                callback.execute(null);
            }

            @Override
            public void failure(RetrofitError error) {
                getQueue().clear();
                hideProgressDialog();
                showError(R.string.unexpected_error_message);
            }
        });
    }
}
