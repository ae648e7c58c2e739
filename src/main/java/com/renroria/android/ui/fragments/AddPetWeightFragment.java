/*
 * This screen adds, edits or deletes one weight reading for a pet. The reading and the pet arrive
 * as arguments, and a missing reading becomes a new PetVital. Whether the reading has an id
 * decides whether the delete button shows and whether saving adds or updates. The save menu item
 * parses the typed weight, fills in the reading and sends it behind a progress dialog; success
 * finishes the activity, and an update also posts the returned list as a PetVitalsUpdatedEvent.
 * The date label opens a picker limited to today or earlier, and an activity result with code 5
 * replaces the pet.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetVital;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.otto.events.PetVitalsUpdatedEvent;
import com.renroria.android.utils.DateUtil;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.StringUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddPetWeightFragment extends BaseFragment {

    @InjectView(R.id.weight)
    protected TextView weight;
    @InjectView(R.id.unitsSpinner)
    protected Spinner unitsSpinner;
    @InjectView(R.id.when)
    protected TextView when;
    @InjectView(R.id.who)
    protected TextView who;
    @InjectView(R.id.deleteButton)
    protected Button deleteButton;

    /**
     * This is set by showProgressDialog. hideProgressDialog dismisses it only while it is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * This is never null after onCreate, and a null id on it marks a reading the server does not
     * have yet.
     */
    private PetVital petVital;
    private Pet pet;
    /**
     * This is the date sent on save. It starts as the reading's stored entry date and changes only
     * when an allowed date is picked.
     */
    private Date dateEntered;

    //region Lifecycle
    public static AddPetWeightFragment newInstance(PetVital petVital, Pet pet) {
        Bundle bundle = new Bundle();
        // The reading goes in as a Parcelable and the pet as a Serializable, and onCreate reads
        // each one back the same way.
        bundle.putParcelable("com.renroria.android.petVital", petVital);
        bundle.putSerializable("com.renroria.android.pet", pet);
        AddPetWeightFragment fragment = new AddPetWeightFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onCreateOptionsMenu call, and the save item never
        // appears.
        setHasOptionsMenu(true);

        if(getArguments() != null){
            if(getArguments().containsKey("com.renroria.android.petVital")){
                petVital = (PetVital) getArguments().getParcelable("com.renroria.android.petVital");
            }
            if(getArguments().containsKey("com.renroria.android.pet")){
                pet = ((Pet) getArguments().getSerializable("com.renroria.android.pet"));
            }
        }

        if(petVital == null){
            petVital = new PetVital();
        }

        // This is copied now so that save sends the stored date unless the user picks another.
        dateEntered = petVital.getEntryDate();
    }
    //endregion

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Delete is offered only for a reading that already has a server id.
        if(petVital.getPetVitalId() == null){
            deleteButton.setVisibility(View.GONE);
        }

        // A weight of 0 or less leaves the field blank. Otherwise the float becomes text, so 12.5f
        // shows as "12.5".
        if(petVital.getWeight() > 0){
            weight.setText("" + petVital.getWeight());
        }

        List<String> allowedWeightVitals = Arrays.asList(getResources().getStringArray(R.array.weight_units));
        // This finds the unit's position in the weight_units array. indexOf gives -1 when the unit
        // is not in that array.
        unitsSpinner.setSelection(allowedWeightVitals.indexOf(petVital.getUnit()));
        when.setText(DateUtil.formatShortDate(petVital.getEntryDate()));
        if(pet != null){
            who.setText(pet.getName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The user is read on every item selection, including items this method does not handle.
        final User currentUser = User.getCurrentUser();
        if(item.getItemId() == R.id.action_save){
            String entry = weight.getText().toString();
            // An empty field or text that is not a number is rejected. Float.valueOf parses the
            // text, e.g. "12.5" gives 12.5f.
            if(StringUtils.isEmpty(entry)){
                Toast.makeText(getContext(), "You must add a weight first.", Toast.LENGTH_SHORT).show();
            } else {
                float parsedWeight;
                try {
                    parsedWeight = Float.valueOf(entry);
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "Please enter a valid weight.", Toast.LENGTH_SHORT).show();
                    // Returns through the superclass without touching the reading or sending
                    // anything.
                    return super.onOptionsItemSelected(item);
                }
                // The reading is filled in place and needs a pet; the date comes from dateEntered,
                // not from the reading.
                petVital.setPetId(pet.getPetId());
                // The spinner's selected item is taken to be the unit text from weight_units.
                petVital.setUnit((String) unitsSpinner.getSelectedItem());
                petVital.setWeight(parsedWeight);
                petVital.setUserId(currentUser.getUserId());
                petVital.setEditable(true);
                petVital.setType("Weight");
                petVital.setEntryDate(dateEntered);

                // The dialog is dismissed only on failure; on success, the activity finishes
                // instead.
                showProgressDialog();

                // A reading with no id is added, and a reading with an id is saved under that id.
                if(petVital.getPetVitalId() == null){
                    apiService.addPetWeightVital(currentUser.getUserId(), pet.getPetId(), petVital,
                            retrofitManager.register(new Callback<List<PetVital>>() {
                                @Override
                                public void success(List<PetVital> list, Response response) {
                                    if(getActivity() != null){
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    hideProgressDialog();
                                    Toast.makeText(getContext(), "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                                }
                            }));
                } else {
                    apiService.savePetWeightVital(currentUser.getUserId(), pet.getPetId(), petVital.getPetVitalId(), petVital,
                            retrofitManager.register(new Callback<List<PetVital>>() {
                        @Override
                        public void success(List<PetVital> list, Response response) {
                            if(getActivity() != null){
                                getActivity().finish();
                            }
                            // Only the update path posts this event, and it sends the list the
                            // server returned.
                            scopedBus.post(new PetVitalsUpdatedEvent(list));
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            hideProgressDialog();
                            Toast.makeText(getContext(), "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    }));
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.when)
    protected void onWhenClicked() {
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on the reading's stored entry date, not on dateEntered.
        calendar.setTime(petVital.getEntryDate());
        int year = calendar.get(Calendar.YEAR);
        // Months are zero-based in both Calendar and DatePickerDialog, so the value passes
        // straight through; for example, March is 2.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // The time is cleared to midnight, so the saved date carries only the chosen day.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Date selected = calendar.getTime();
                Calendar cal = Calendar.getInstance();
                // The midnight of the chosen day is compared with the current moment. Today passes
                // because its midnight is already past, and tomorrow is rejected.
                if(calendar.after(cal)){
                    Toast.makeText(getContext(), "Please select a valid date.", Toast.LENGTH_SHORT).show();
                    return;
                }

                dateEntered = selected;
                when.setText(DateUtil.formatShortDate(dateEntered));
            }
        }, year, month, day);

        // These two calls make the picker show spinners instead of a calendar.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getDatePicker().setSpinnersShown(true);

        Date date = new Date();
        // Setting the maximum to now keeps future days out of the picker, and the check in the
        // listener also rejects them.
        datePickerDialog.getDatePicker().setMaxDate(date.getTime());
        datePickerDialog.show();

    }

    @OnClick(R.id.deleteButton)
    protected void onDeleteClicked() {
        // No progress dialog is shown here. Success finishes the activity, and failure only shows
        // a toast.
        apiService.deletePetWeightVital(User.getCurrentUser().getUserId(), pet.getPetId(), petVital.getPetVitalId(),
                retrofitManager.register(new Callback<List<PetVital>>() {
                    @Override
                    public void success(List<PetVital> list, Response response) {
                        getActivity().finish();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Toast.makeText(getContext(), "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 5:
                // Request code 5 returns a pet list under "com.renroria.android.pets". Only the
                // first pet is kept.
                if(resultCode == Activity.RESULT_OK){
                    // The list must hold at least one pet, since only its first entry is read.
                    List<Pet> petList = (List<Pet>) data.getSerializableExtra("com.renroria.android.pets");
                    pet = petList.get(0);
                    who.setText(pet.getName());
                }
                break;
            default:
                break;
        }
    }

    private void showProgressDialog(){
        // The returned dialog is kept so that hideProgressDialog can dismiss it later.
        progressDialog = DialogUtil.showProgressDialog("Saving...", getContext());
    }

    @Override
    protected void hideProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e){}
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_pet_weight;
    }
}
