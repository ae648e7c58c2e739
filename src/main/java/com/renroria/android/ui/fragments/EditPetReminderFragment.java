/*
 * Edits a new or stored pet reminder that travels inside a serializable PetReminderDataObject
 * under the key "data". onCreate unpacks that object and supplies a fresh reminder when it holds
 * none. onActivityCreated fills the form from the reminder and wires the click handlers, and
 * onResume reloads the user's vets. Each sub-editor (type, drug, comment, invites, frequency)
 * first copies the typed name into the reminder and then starts its activity with the same data
 * object. save validates the form, sets the timezone, then creates the reminder when its id is 0
 * or updates it otherwise, and leaves the screen on success. A reminder that isVetReminder flags
 * is shown read-only, with no Save button.
 */
package com.renroria.android.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.ShortUser;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.EditPetReminderCommentActivity;
import com.renroria.android.ui.activities.EditPetReminderFrequencyActivity;
import com.renroria.android.ui.activities.EditPetReminderInvitesActivity;
import com.renroria.android.ui.activities.PetReminderDataObject;
import com.renroria.android.ui.activities.SelectReminderDrugActivity;
import com.renroria.android.ui.activities.SelectReminderTypeActivity;
import com.renroria.android.ui.adapters.PetReminderScheduleAdapter;
import com.renroria.android.ui.components.ExpandedListView;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.VetUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditPetReminderFragment extends BaseFragment {

  /**
   * The fields below are filled by EditPetReminderFragment$$ViewInjector.inject and nulled by its
   * reset, so each id here must match the one used there.
   */
  @InjectView(R.id.type_wrapper)
  protected View typeWrapper;

  @InjectView(R.id.type_arrow)
  protected View typeArrow;

  @InjectView(R.id.name_wrapper)
  protected View nameWrapper;

  @InjectView(R.id.comment_wrapper)
  protected View commentWrapper;

  @InjectView(R.id.comment_arrow)
  protected View commentArrow;

  @InjectView(R.id.invite_wrapper)
  protected View inviteWrapper;

  @InjectView(R.id.add_frequency_wrapper)
  protected View addFrequencyWrapper;

  /**
   * Bound to button_wrapper and shown or hidden as a whole, so the entire delete row disappears
   * for unsaved reminders and vet reminders.
   */
  @InjectView(R.id.button_wrapper)
  protected View deleteButtonWrapper;

  @InjectView(R.id.type_view)
  protected TextView typeView;

  @InjectView(R.id.name_view)
  protected TextView nameView;

  @InjectView(R.id.name_arrow)
  protected View nameArrow;

  @InjectView(R.id.name_edit_text_view)
  protected EditText nameEditTextView;

  @InjectView(R.id.comment_view)
  protected TextView commentView;

  @InjectView(R.id.frequency_list_view)
  protected ExpandedListView frequencyListView;

  @InjectView(R.id.delete_button)
  protected Button deleteButton;

  /**
   * Carries the reminder, pet id, selected schedule and vet list, and is the one object handed to
   * every sub-editor activity under "data".
   */
  private PetReminderDataObject dataObject;

  /**
   * Created on the first setSchedules call and refilled in place on later calls.
   */
  private PetReminderScheduleAdapter listAdapter;

  /**
   * The sorted result of the last successful loadVets; it stays null until that first load
   * succeeds.
   */
  private List<UserVet> vets;

  /**
   * The argument is stored under "data", the same key that onCreate reads back.
   */
  public static EditPetReminderFragment newInstance(PetReminderDataObject dataObject) {
    EditPetReminderFragment instance = new EditPetReminderFragment();

    final Bundle arguments = new Bundle();
    arguments.putSerializable("data", dataObject);
    instance.setArguments(arguments);

    return instance;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // See if we have arguments.
    if (getArguments() != null) {
      dataObject = (PetReminderDataObject) getArguments().getSerializable("data");
      // A missing reminder means a new one is being made. Putting a fresh reminder in its place
      // lets every later getReminder call work on an object.
      if (dataObject.getReminder() == null) {
        dataObject.setReminder(newReminder());
      }
    }
    Analytics.viewScreen("vvReminders", "EditReminder");
    Analytics.trackScreen(getActivity(), "vvReminders", "EditReminder");
  }

  public List<UserVet> getVets() {
    return vets;
  }

  public void setVets(List<UserVet> vets) {
    this.vets = vets;
  }

  /**
   * The new reminder is dated now and its creator is the current user; no stored reminder id is
   * set, and save and setReminderOnUI treat an id of 0 as a reminder that is not yet stored.
   */
  private UserPetReminder newReminder() {
    UserPetReminder result = new UserPetReminder();
    result.setDateEntered(new Date());
    result.setCreator(new ShortUser(getCurrentUser()));
    return result;
  }

  public PetReminderDataObject getDataObject() {
    return dataObject;
  }

  /**
   * Always reads through dataObject, so it reflects whatever reminder the data object holds at the
   * time of the call.
   */
  public UserPetReminder getReminder() {
    return getDataObject().getReminder();
  }

  public int getPetId() {
    return getDataObject().getPetId();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Runs before the listeners are attached, and needs the injected views to be in place.
    setReminderOnUI();

    if( getActivity() != null ) {
      // Show or hide the Save button.
      final Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
      if( toolbar != null ) {
        final Button saveButton = (Button)toolbar.findViewById(R.id.right_button);
        saveButton.setText(R.string.Save);
        // A vet reminder cannot be saved from this screen, so the Save button is hidden and gets
        // no listener.
        if( isVetReminder() ) {
          saveButton.setVisibility(View.GONE);
        }
        else {
          saveButton.setVisibility(View.VISIBLE);
          saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              save();
            }
          });
        }
      }
    }

    // Configure type.
    typeWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectReminderType();
      }
    });

    inviteWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        viewInvites();
      }
    });

    commentWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        editComments();
      }
    });

    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        confirmDeletePet();
      }
    });

    addFrequencyWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addFrequency();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, so the vet list is fetched again each time the user comes back from a
    // sub-editor.
    loadVets();
  }

  private void setReminderOnUI() {
    if (getActivity() != null && !getActivity().isFinishing() && getReminder() != null) {
      // The prescription type is looked up by its name, while the reminder's type is looked up by
      // its id; the two are compared by id below.
      Entity prescriptionMedication = DataService.getReminderType("Prescription Medication");
      Entity reminderType = DataService.getReminderType(getReminder().getTypeId());
      if(reminderType != null ) {
        typeView.setVisibility(View.VISIBLE);
        typeView.setText(reminderType.getName().trim());
      }
      else{
        typeView.setVisibility(View.GONE);
      }

      // For a drug reminder, the name row becomes a tap target that opens the drug picker. The
      // hidden edit text still receives the drug name, so validate's empty check and
      // copyTempValues both see that name.
      if (reminderType != null && reminderType.getId() == prescriptionMedication.getId()) {
        nameEditTextView.setVisibility(View.GONE);
        nameArrow.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);

        Entity drug = DataService.getDrug(getReminder().getMedicineId());
        if (drug != null) {
          nameView.setText(drug.getName().trim());
          nameEditTextView.setText(drug.getName().trim());
        } else {
          // With no drug found, only nameView is cleared, so validate's medicine id check is what
          // stops a save without a drug.
          nameView.setText(null);
        }

        nameWrapper.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            selectMedication();
          }
        });
      } else {
        String reminderName = getReminder().getName();
        // A blank or whitespace-only name falls back to the type's name. For example, a name of "
        // " with a type named Vaccination shows "Vaccination".
        if ((reminderName == null || StringUtils.isEmpty(reminderName.trim())) && reminderType != null) {
          reminderName = reminderType.getName().trim();
        }

        nameEditTextView.setVisibility(View.VISIBLE);
        nameArrow.setVisibility(View.GONE);
        nameView.setVisibility(View.GONE);
        nameEditTextView.setText(reminderName);
        nameView.setText(reminderName);
        // Removes any drug-picker listener left from an earlier drug type, so the row no longer
        // opens the picker.
        nameWrapper.setOnClickListener(null);
      }

      // The emptiness test runs on the untrimmed comment, so a comment of only spaces passes and
      // is displayed as an empty trimmed string.
      if (!StringUtils.isEmpty(getReminder().getComment())) {
        commentWrapper.setVisibility(View.VISIBLE);
        commentView.setText(getReminder().getComment().trim());
      } else {
        // An empty comment row stays, so that a comment can be added.
        commentView.setText(null);
      }

      setSchedules(getReminder().getSchedules());

      // A reminder id of 0 means nothing is stored on the server yet, so there is nothing to
      // delete.
      if (getReminder().getUserPetReminderId() == 0) {
        deleteButtonWrapper.setVisibility(View.GONE);
      } else {
        deleteButtonWrapper.setVisibility(View.VISIBLE);
      }

      // Vet created the reminder. Don't allow to change the drug, frequency or type.
      if(isVetReminder() ) {
        // The name row switches to nameView, which both branches above already filled, so the name
        // stays visible but cannot be typed over.
        typeWrapper.setEnabled(false);
        typeArrow.setVisibility(View.GONE);
        nameEditTextView.setVisibility(View.GONE);
        nameArrow.setVisibility(View.GONE);
        nameView.setVisibility(View.VISIBLE);
        frequencyListView.setEnabled(false);
        commentWrapper.setEnabled(false);
        commentArrow.setVisibility(View.GONE);
        addFrequencyWrapper.setVisibility(View.GONE);
        deleteButtonWrapper.setVisibility(View.GONE);
      }
    }
  }

  private void setSchedules(List<UserPetReminderSchedule> schedules) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    // The adapter gets its own copy of the schedules, so its clear and addAll below work on that
    // copy instead of the reminder's list.
    List<UserPetReminderSchedule> list = new ArrayList<>(schedules);

    // The first call builds the adapter and the item click listener. Later calls refill the same
    // adapter and keep that listener.
    if (listAdapter == null) {
      listAdapter = new PetReminderScheduleAdapter(getActivity(), list);
      frequencyListView.setAdapter(listAdapter);
      frequencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long longId) {
          // The tapped schedule goes to editFrequency, which stores it in the data object for the
          // frequency editor.
          UserPetReminderSchedule schedule = listAdapter.getItem(position);
          editFrequency(schedule);
        }
      });
    } else {
      listAdapter.clear();
      listAdapter.addAll(list);
      listAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The checks run in order and stop at the first failure, which shows a single error. For
   * example, a typed name with a type id of 0 fails only at the type check.
   */
  private boolean validate() {
    String reminderName = nameEditTextView.getText().toString();

    // A hidden name field means the name comes from a drug, so a medicine id above 0 is required
    // in that case.
    if (nameEditTextView.getVisibility() == View.GONE
        && getReminder().getMedicineId() <= 0) {
      showError(R.string.RequireReminderName);
      return false;
    }

    if (StringUtils.isEmpty(reminderName)) {
      showError(R.string.RequireReminderName);
      return false;
    }

    if (getReminder().getTypeId() <= 0) {
      showError(R.string.RequireReminderType);
      return false;
    }

    if (getReminder().getSchedules() == null || getReminder().getSchedules().size() == 0) {
      showError(R.string.RequireReminderSchedule);
      return false;
    }

    return true;
  }

  private void save() {
    if (validate()) {
      // Show progress dialog.
      showProgressDialog(getActivity().getResources().getString(R.string.Saving));

      // Set the timezone: the device zone's current offset in minutes.
      getReminder().useDefaultTimezone();

      // A name is taken from the field only when it is visible. For a drug reminder, the name
      // stays as copyTempValues or earlier code left it.
      if (nameEditTextView.getVisibility() != View.GONE) {
        String reminderName = nameEditTextView.getText().toString().trim();
        getReminder().setName(reminderName);
      }

      // The reminder id decides the path: 0 creates the reminder and anything else updates it
      // under that id.
      if (getReminder().getUserPetReminderId() == 0) {
        createNewReminder();
      } else {
        updateReminder();
      }
    }
  }

  private void createNewReminder() {
    if (getActivity() == null || getActivity().isFinishing() || getCurrentUser() == null || getPetId() <= 0) {
      return;
    }

    // Both callbacks close the progress dialog that save opened. Success leaves the screen, and
    // failure keeps the form so it can be corrected.
    apiService.createPetReminder(getCurrentUser().getUserId(), getPetId(), getReminder(), new Callback<Void>() {
      @Override
      public void success(Void aVoid, Response response) {
        hideProgressDialog();
        goBack();
      }

      @Override
      public void failure(RetrofitError error) {

        hideProgressDialog();

        error.getMessage();
        Log.e("RenroRia", "Error saving new reminder", error);
        showError(R.string.ErrorSavingReminder);

      }
    });
  }

  private void updateReminder() {
    if (getActivity() == null || getActivity().isFinishing() || getCurrentUser() == null || getPetId() <= 0) {
      return;
    }

    apiService.updatePetReminder(getCurrentUser().getUserId(), getPetId(), getReminder().getUserPetReminderId(), getReminder(), new Callback<Void>() {
      @Override
      public void success(Void aVoid, Response response) {
        hideProgressDialog();
        goBack();
      }

      @Override
      public void failure(RetrofitError error) {

        hideProgressDialog();

        error.getMessage();
        Log.e("RenroRia", "Error updating reminder", error);
        showError(R.string.ErrorUpdatingReminder);

      }
    });
  }

  /**
   * Called before each sub-editor starts, because the data object is passed into the intent and
   * the typed name would otherwise not reach the reminder. When the field is hidden, it holds the
   * drug name, so that name is copied instead.
   */
  private void copyTempValues() {
    if( getReminder() == null ) {
      return;
    }

    String name = nameEditTextView.getText().toString().trim();

    getReminder().setName(name);
  }

  private void selectReminderType() {
    if (getActivity() == null || getActivity().isFinishing() || getReminder() == null) {
      return;
    }

    copyTempValues();

    // Every sub-editor launch follows this pattern: the same data object goes in a Bundle under
    // "data".
    Intent intent = new Intent(getActivity(), SelectReminderTypeActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", getDataObject());
    intent.putExtras(bundle);
    startActivity(intent);
  }

  private void editComments() {
    if (getActivity() == null || getActivity().isFinishing() || getReminder() == null) {
      return;
    }

    copyTempValues();

    Intent intent = new Intent(getActivity(), EditPetReminderCommentActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", getDataObject());
    intent.putExtras(bundle);
    startActivity(intent);
  }

  private void viewInvites() {
    if (getActivity() == null || getActivity().isFinishing() || getReminder() == null) {
      return;
    }

    copyTempValues();

    Intent intent = new Intent(getActivity(), EditPetReminderInvitesActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", getDataObject());
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * Deletes the reminder, not the pet, and only after the user taps Yes. No and back-cancel only
   * dismiss the dialog.
   */
  private void confirmDeletePet() {
    if (getActivity() == null || getActivity().isFinishing() || getReminder() == null) {
      return;
    }

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
    alertDialog.setTitle(R.string.Confirm);
    alertDialog.setMessage(R.string.ConfirmDeleteReminder);
    alertDialog.setCancelable(true);
    alertDialog.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        deleteReminder();
      }
    });
    alertDialog.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });

    alertDialog.show();
  }

  private void deleteReminder() {
    if (getActivity() == null || getActivity().isFinishing() || getReminder() == null) {
      return;
    }

    // No progress dialog is shown here. Success leaves the screen, and failure shows the delete
    // error and keeps the screen open.
    apiService.deleteReminder(getCurrentUser().getUserId(), getPetId(), getReminder().getUserPetReminderId(), new Callback<Void>() {
      @Override
      public void success(Void aVoid, Response response) {
        goBack();
      }

      @Override
      public void failure(RetrofitError error) {
        error.getMessage();
        Log.e("RenroRia", "Error deleting the reminder", error);
        showError(R.string.ErrorDeletingReminder);
      }
    });
  }

  private void addFrequency() {
    if (getActivity() == null || getActivity().isFinishing() || getReminder() == null) {
      return;
    }

    copyTempValues();

    // Clear the schedule so we can add a new one.
    getDataObject().setSchedule(null);

    Intent intent = new Intent(getActivity(), EditPetReminderFrequencyActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", getDataObject());
    intent.putExtras(bundle);
    startActivity(intent);
  }

  private void editFrequency(UserPetReminderSchedule schedule) {
    if (getActivity() == null || getActivity().isFinishing() || getReminder() == null) {
      return;
    }

    copyTempValues();

    // The tapped schedule is stored so the frequency editor opens on it, in contrast to
    // addFrequency, which stores null.
    getDataObject().setSchedule(schedule);

    Intent intent = new Intent(getActivity(), EditPetReminderFrequencyActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", getDataObject());
    intent.putExtras(bundle);
    startActivity(intent);
  }

  private void goBack() {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    // Performs a back navigation and then finishes the activity; the guard above skips both calls
    // when the activity is gone or already finishing.
    getActivity().onBackPressed();
    getActivity().finish();
  }

  private void selectMedication() {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    copyTempValues();

    Intent intent = new Intent(getActivity(), SelectReminderDrugActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", getDataObject());
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * Returns false when there is no reminder or when no type with that name is found; otherwise it
   * compares the type ids.
   */
  private boolean isReminderOfTypePrescriptionMedication() {
    Entity prescriptionMedication = DataService.getReminderType("Prescription Medication");
    return getReminder() != null && prescriptionMedication != null
        && prescriptionMedication.getId() == getReminder().getTypeId();
  }

  // DATA LOADING //////////////////////////////////////////////////////////////

  private void loadVets() {

    // The user comes from User.getCurrentUser on the activity rather than from getCurrentUser.
    User user = User.getCurrentUser(getActivity());
    apiService.getUserVets(user.getUserId(), new Callback<Data<UserVet>>() {
      @Override
      public void success(Data<UserVet> data, Response response) {
        // The answer can arrive after the screen is gone, and then it is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }

        List<UserVet> vets = VetUtil.sortVets(data.getList());
        setVets(vets);
        // Only a prescription medication reminder carries the vet list in the data object; for any
        // other type the object's list is emptied.
        if( isReminderOfTypePrescriptionMedication() ) {
          getDataObject().setVets(getVets());
        }
        else{
          getDataObject().getVets().clear();
        }
      }

      @Override
      public void failure(RetrofitError error) {
        // The failure shows the network error's own message instead of a fixed string resource.
        if (error != null) {
          String message = error.getMessage();
          showError(message);
        }
      }
    });
  }

  ///////////////////////////////////////////////////////////////////////////
  // Override default super class methods.
  ///////////////////////////////////////////////////////////////////////////

  @Override
  protected int getFragmentLayoutId() {
    // The layout must contain every id used by the injected fields above.
    return R.layout.fragment_edit_pet_reminder;
  }

  private boolean isVetReminder(){
    // A practice id on a reminder that the user did not create marks a reminder created by a vet,
    // which locks type, drug, frequency, comment and delete. The user's own reminder carries the
    // practice id of the vet that its end action (refill, call, appointment) goes to.
    ShortUser creator = getReminder().getCreator();
    // Example: with practice id 12, creator id 5 and current user id 7, the method returns true.
    // With creator id 7 it returns false, and with practice id 0 it returns false whoever the
    // creator is.
    return getReminder().getPracticeId() != 0 && (creator == null || creator.getUserId() != getCurrentUser().getUserId());
  }
}
