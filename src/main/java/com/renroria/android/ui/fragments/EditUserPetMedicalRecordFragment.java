/*
 * A fragment that edits one pet medical record: a list adapter shows rows for title, hospital,
 * comments, visit date and photos, the host toolbar gets a Save button, and a delete button
 * appears for records already saved. Typed title and hospital text live only in the row EditTexts
 * until copyTempValues writes them into the record held by the data object, which happens on
 * pause, before leaving for another screen and before saving. Save validates, then creates the
 * record when its id is 0 or otherwise updates it, through the task queue and photo methods of the
 * image-uploading base class. When image work completes, the progress dialog is hidden and the
 * record viewer opens.
 */
package com.renroria.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.RetroFit;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.ImageType;
import com.renroria.android.network.retrofit.model.MedicalRecordAttachment;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserMedicalRecord;
import com.renroria.android.ui.activities.EditUserPetMedicalRecordCommentActivity;
import com.renroria.android.ui.activities.UserPetMedicalRecordActivity;
import com.renroria.android.ui.activities.UserPetMedicalRecordDataObject;
import com.renroria.android.ui.activities.UserPetMedicalRecordPhotosActivity;
import com.renroria.android.ui.adapters.EditUserPetMedicalRecordAdapter;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.Task;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditUserPetMedicalRecordFragment extends ImageUploadingFragment {
    /**
     * Holds the pet id and the record being edited; it is passed whole under "data" to the comment
     * and photos activities.
     */
    private UserPetMedicalRecordDataObject dataObject;
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

    @InjectView(R.id.user_pet_medical_record_table)
    protected ListView tableView;

    @InjectView(R.id.button_wrapper)
    protected View deleteButtonWrapper;

    @InjectView(R.id.delete_button)
    protected Button deleteButton;

    /**
     * Built on the first loadData call and reused afterwards, so the item click listener is
     * registered only once.
     */
    private EditUserPetMedicalRecordAdapter listAdapter;

    /**
     * The data object goes in under the "data" key, which onCreate reads back.
     */
    public static EditUserPetMedicalRecordFragment newInstance(UserPetMedicalRecordDataObject dataObject) {
        EditUserPetMedicalRecordFragment fragment = new EditUserPetMedicalRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", dataObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        if (getArguments() != null) {
            dataObject = (UserPetMedicalRecordDataObject) getArguments().getSerializable("data");
            // A new entry starts with no record, so a fresh one is made here; the rest of the
            // fragment can then rely on getMedicalRecord whenever arguments were supplied.
            if (dataObject.getMedicalRecord() == null) {
                dataObject.setMedicalRecord(newMedicalRecord());
            }
        }

        Analytics.viewScreen("vvMedicalRecords", "NewUserMedicalRecord");
        Analytics.trackScreen(getActivity(), "vvMedicalRecords", "NewUserMedicalRecord");
    }

    /**
     * The id is left unset, and save sends a record whose id is 0 down the create path instead of
     * the update path.
     */
    private UserMedicalRecord newMedicalRecord() {
        UserMedicalRecord medicalRecord = new UserMedicalRecord();
        medicalRecord.setPetId(getDataObject().getPetId());
        medicalRecord.setDateEntered(new Date());
        medicalRecord.setUserId(getCurrentUser().getUserId());
        return medicalRecord;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_edit_user_pet_medical_record;
    }

    public UserPetMedicalRecordDataObject getDataObject() {
        return dataObject;
    }

    /**
     * Null only when the fragment was created without arguments.
     */
    public UserMedicalRecord getMedicalRecord() {
        if (getDataObject() != null) {
            return getDataObject().getMedicalRecord();
        }
        return null;
    }

    public int getPetId() {
        return getDataObject().getPetId();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // The Save button belongs to the host activity's toolbar, so it is found through the
            // activity and not through this fragment's own view.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if (toolbar != null) {
                Button rightButton = (Button) toolbar.findViewById(R.id.right_button);
                rightButton.setText(R.string.Save);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                });
            }
        }

        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteMedicalRecord();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment comes to the foreground, so the rows are rebuilt from the
        // record's current state after returning from another screen.
        loadData();

        // Only a record the server has already stored (id 1 or more) can be deleted; a new record
        // with id 0 hides the button.
        if (getMedicalRecord() != null && getMedicalRecord().getPetMedicalRecordId() >= 1) {
            deleteButtonWrapper.setVisibility(View.VISIBLE);
        } else {
            deleteButtonWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the typed text before the fragment leaves the foreground, because onResume
        // rebuilds the rows and would otherwise lose it.
        copyTempValues();
    }

    /**
     * getChildAt indexes visible rows, not adapter positions, so the first visible position is
     * subtracted. A row scrolled out of view gives null.
     */
    private EditText getTitleView() {
        View row = tableView.getChildAt(0 - tableView.getFirstVisiblePosition());
        if (row == null) {
            return null;
        }
        return (EditText) row.findViewById(R.id.edit_value);
    }

    /**
     * Same lookup as the title row, but for adapter position 1: with first visible position 1 this
     * reads child 0, while the title row, at index -1, gives null.
     */
    private EditText getHospitalView() {
        View row = tableView.getChildAt(1 - tableView.getFirstVisiblePosition());
        if (row == null) {
            return null;
        }
        return (EditText) row.findViewById(R.id.edit_value);
    }

    /**
     * Checks the title first and stops at the first failure, so only one error shows at a time.
     * Each field needs at least 4 characters of raw, untrimmed text; a row scrolled out of view
     * gives null, which counts as empty and fails. For example, "  ab " passes with length 5
     * although copyTempValues later stores it as "ab".
     */
    private boolean validate() {
        String title = null;
        String hospital = null;

        if (getTitleView() != null) {
            title = getTitleView().getText().toString();
        }

        if (StringUtils.isEmpty(title) || title.length() < 4) {
            showError(R.string.RequireMedicalRecordTitle);
            return false;
        }

        if (getHospitalView() != null) {
            hospital = getHospitalView().getText().toString();
        }

        if (StringUtils.isEmpty(hospital) || hospital.length() < 4) {
            showError(R.string.RequireMedicalRecordHospital);
            return false;
        }

        return true;
    }

    /**
     * Order matters: validation reads the row views, the progress dialog opens, and the text is
     * copied into the record before the id decides between create and update.
     */
    private void save() {
        if (validate()) {
            showProgressDialog(getActivity().getResources().getString(R.string.Saving));

            copyTempValues();

            if (getMedicalRecord().getPetMedicalRecordId() == 0) {
                createNewMedicalrecord();
            } else {
                updateMedicalRecord();
            }
        }
    }

    /**
     * Queues two tasks in order, creating the record and then saving its photos, and starts the
     * first one. Nothing runs if the screen is closing, the user or record is missing, or the pet
     * id is not positive.
     */
    private void createNewMedicalrecord() {
        if (getActivity() == null || getActivity().isFinishing() || getCurrentUser() == null || getPetId() <=0 || getMedicalRecord() == null) {
            return;
        }

        Task saveNewTask = new Task() {
            @Override
            public void execute() {
                apiService.createUserPetMedicalRecord(getCurrentUser().getUserId(), getPetId(), getMedicalRecord(), new Callback<UserMedicalRecord>() {
                    @Override
                    public void success(UserMedicalRecord medicalRecord, Response response) {
                        // The server's copy replaces the local record, and the locally chosen
                        // attachments are carried over onto it. The photo uploads that follow then
                        // use the new record id, which saveAttachmentData reads from
                        // getMedicalRecord.
                        medicalRecord.setAttachments(getDataObject().getMedicalRecord().getAttachments());
                        getDataObject().setMedicalRecord(medicalRecord);

                        Map<String, String> props = new HashMap<>();
                        props.put("Result", "Success");
                        Analytics.trackEvent("vvMedicalRecords", "Create", props);

                        // Moves the queue on to the photo task.
                        executeNextTask();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // On failure the queue is not advanced, so the photo task is not started
                        // from here.
                        hideProgressDialog();
                        retrofitError.getMessage();
                        Log.e("RenroRia", "Error saving new medical record", retrofitError);
                        showError(R.string.ErrorSavingMedicalRecord);
                    }
                });
            }
        };

        Task savePhotosTask = new Task() {
            @Override
            public void execute() {
                savePhotos();
                executeNextTask();
            }
        };

        getQueue().add(saveNewTask);
        getQueue().add(savePhotosTask);
        executeNextTask();
    }

    /**
     * Stamps the modification date and calls the base-class photo delete and save methods before
     * queuing the record update and starting the queue. It has the same early-return guards as the
     * create path.
     */
    private void updateMedicalRecord() {
        if (getActivity() == null || getActivity().isFinishing() || getCurrentUser() == null || getPetId() <=0 || getMedicalRecord() == null) {
            return;
        }

        copyTempValues();
        getMedicalRecord().setDateModified(new Date());

        deletePhotos();
        savePhotos();

        Task updateMedicalRecordTask = new Task() {
            @Override
            public void execute() {
                apiService.updateUserPetMedicalRecord(getCurrentUser().getUserId(), getPetId(), getMedicalRecord().getPetMedicalRecordId(), getMedicalRecord(), new Callback<Void>() {
                    @Override
                    public void success(Void aVoid, Response response) {
                        Map<String, String> props = new HashMap<>();
                        props.put("Result", "Success");
                        Analytics.trackEvent("vvMedicalRecords", "Update", props);

                        executeNextTask();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        hideProgressDialog();
                        retrofitError.getMessage();
                        Log.e("RenroRia", "Error updating user pet medical record", retrofitError);
                        showError(R.string.ErrorUpdatingMedicalRecord);
                    }
                });
            }
        };

        getQueue().add(updateMedicalRecordTask);
        executeNextTask();
    }

    /**
     * Presses back and then finishes, so the host activity closes even if back handling would
     * otherwise keep it open.
     */
    private void goBack() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
            getActivity().finish();
        }
    }

    /**
     * Writes trimmed title and hospital into the record. If a row view is missing, the field is
     * left as stored.
     */
    private void copyTempValues() {
        if (getMedicalRecord() == null) {
            return;
        }

        String temp = null;

        if (getTitleView() != null) {
            temp = getTitleView().getText().toString().trim();
            getMedicalRecord().setTitle(temp);
        }

        if (getHospitalView() != null) {
            temp = getHospitalView().getText().toString().trim();
            getMedicalRecord().setPracticeName(temp);
        }
    }

    /**
     * Copies the typed text first, so the data object handed to the comment screen carries the
     * current title and hospital.
     */
    private void editComments() {
        if (getActivity() != null && !getActivity().isFinishing() && getMedicalRecord() != null) {
            copyTempValues();

            Intent viewMedicalRecordTextNotesIntent = new Intent(getActivity(), EditUserPetMedicalRecordCommentActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("data", getDataObject());
            viewMedicalRecordTextNotesIntent.putExtras(extras);
            startActivity(viewMedicalRecordTextNotesIntent);

        }
    }

    /**
     * Unlike the edit screens, the viewer receives only the record, under
     * "user_pet_medical_record". CLEAR_TOP removes any activities above an existing viewer in the
     * task, and this activity then finishes.
     */
    private void viewMedicalRecord() {
        if (getActivity() != null && !getActivity().isFinishing() && getMedicalRecord() != null) {
            Intent viewMedicalRecordIntent = new Intent(getActivity(), UserPetMedicalRecordActivity.class);
            viewMedicalRecordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle extras = new Bundle();
            extras.putSerializable("user_pet_medical_record", getDataObject().getMedicalRecord());
            viewMedicalRecordIntent.putExtras(extras);
            startActivity(viewMedicalRecordIntent);
            getActivity().finish();
        }
    }

    /**
     * The text is copied before the dialog opens because choosing a date calls loadData, which
     * rebuilds the rows from the record. The dialog starts from the record's current extended
     * entry date.
     */
    private void selectVisitDate() {
        if (getActivity() == null || getMedicalRecord() == null) {
            return;
        }

        copyTempValues();

        showDatePicker(getMedicalRecord().getDateEnteredExt(), new com.renroria.android.utils.Callback<Date>() {
            @Override
            public void execute(Date selectedDate) {
                getMedicalRecord().setDateEnteredExt(selectedDate);
                loadData();
            }
        });
    }

    /**
     * Shows a cancelable dialog holding a DatePicker. Cancel only dismisses it; OK builds a Date
     * from the picked day and passes it to the callback before dismissing. A null initial date
     * starts the picker at today.
     */
    private void showDatePicker(Date initialDate, final com.renroria.android.utils.Callback<Date> callback) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final Calendar calendarInstance = Calendar.getInstance();
        if (initialDate != null) {
            calendarInstance.setTime(initialDate);
        } else {
            calendarInstance.setTime(new Date());
        }

        int year = calendarInstance.get(Calendar.YEAR);
        int month = calendarInstance.get(Calendar.MONTH);
        int day = calendarInstance.get(Calendar.DAY_OF_MONTH);


        final Dialog d = new Dialog(getActivity());

        d.setContentView(R.layout.date_picker);
        d.setTitle(R.string.Choose_Date);
        d.setCancelable(true);

        final DatePicker datePicker = (DatePicker) d.findViewById(R.id.datePicker1);
        // Calendar.MONTH and DatePicker months are both zero-based, so values pass through
        // unchanged; March is 2 in each.
        datePicker.updateDate(year, month, day);

        Button cancelButton = (Button) d.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        Button okButton = (Button) d.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int year = datePicker.getYear();
                int monthOfYear = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();

                calendarInstance.set(Calendar.YEAR, year);
                calendarInstance.set(Calendar.MONTH, monthOfYear);
                calendarInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Reset minutes and hours to midnight.
                calendarInstance.set(Calendar.MINUTE, 0);
                calendarInstance.set(Calendar.HOUR_OF_DAY, 0);

                Date newDate = calendarInstance.getTime();

                if (callback != null) {
                    callback.execute(newDate);
                }

                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * The first call creates the adapter from the current record and maps row clicks: 2 opens
     * comments, 3 the date picker, and 4 or above the photos. Rows 0 and 1 hold their own
     * EditTexts and have no click action here. Later calls clear the adapter, give it the current
     * record and refresh the list.
     */
    private void loadData() {
        if (listAdapter == null) {
            listAdapter = new EditUserPetMedicalRecordAdapter(getActivity(), getMedicalRecord(), 8);
            tableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 2) {
                        editComments();
                    } else if (i == 3) {
                        selectVisitDate();
                    } else if (i >= 4) {
                        editPhotos();
                    }
                }
            });

            tableView.setAdapter(listAdapter);
        } else {
            // Clearing before setting the record stops the old rows from staying next to the new
            // ones when the list is rebuilt.
            listAdapter.clear();
            listAdapter.setMedicalRecord(getMedicalRecord());
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the text first, then opens the photo screen with the whole data object under "data",
     * just like the comment screen.
     */
    private void editPhotos() {
        if (getActivity() != null && !getActivity().isFinishing() && getMedicalRecord() != null) {
            copyTempValues();

            Intent lookupIntent = new Intent(getActivity(), UserPetMedicalRecordPhotosActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("data", getDataObject());
            lookupIntent.putExtras(extras);
            startActivity(lookupIntent);
        }
    }

    @Override
    protected void imageTasksComplete() {
        hideProgressDialog();
        viewMedicalRecord();
    }

    @Override
    public List<? extends Attachment> getAttachments() {
        if (getMedicalRecord() != null && getMedicalRecord().getAttachments() != null) {
            return getMedicalRecord().getAttachments();
        }

        return new ArrayList<Attachment>();
    }

    @Override
    protected void saveAttachmentData(ImageType imageType, final com.renroria.android.utils.Callback<Attachment> callback) {
        if (getActivity() == null) {
            return;
        }

        final User currentUser = User.getCurrentUser(getActivity());
        apiService.saveMedicalRecordPhoto(currentUser.getUserId(), getDataObject().getPetId(), getMedicalRecord().getPetMedicalRecordId(), imageType, new Callback<MedicalRecordAttachment>() {
            @Override
            public void success(MedicalRecordAttachment medicalRecordAttachment, Response response) {
                callback.execute(medicalRecordAttachment);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                getQueue().clear();
                hideProgressDialog();

                try {
                    Log.e("RenroRia", "Error uploading attachement data", retrofitError);
                    // If reading the error body throws, that failure is logged as well.
                    Log.e("RenroRia", RetroFit.getBodyString(retrofitError.getResponse()));
                } catch (IOException e) {
                    Log.e("RenroRia", "Error uploading attachment data", e);
                }
                showError(R.string.ErrorUploadingPhoto);
            }
        });
    }

    @Override
    protected void deleteAttachmentOnServer(int attachmentId, final com.renroria.android.utils.Callback<Void> callback) {
        if (getActivity() == null) {
            return;
        }

        final User currentUser = User.getCurrentUser(getActivity());
        apiService.deleteMedicalRecordAttachment(currentUser.getUserId(), getDataObject().getPetId(), getMedicalRecord().getPetMedicalRecordId(), attachmentId, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                callback.execute(null);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideProgressDialog();
                getQueue().clear();
                Log.e("RenroRia", "Error deleting attachment", retrofitError);
                showError(R.string.ErrorUpdatingMedicalRecord);
            }
        });
    }

    @Override
    protected void markAttachmentAsUploaded(JSONObject attachmentData, int attachmentId, final com.renroria.android.utils.Callback<Void> callback) {
        if (getActivity() == null) {
            return;
        }

        final User currentUser = User.getCurrentUser(getActivity());

        apiService.finalizeMedicalRecordPhotoUpload(currentUser.getUserId(), getDataObject().getPetId(), getMedicalRecord().getPetMedicalRecordId(), attachmentId, attachmentData, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                Map<String, String> props = new HashMap<>();
                props.put("Result", "Success");
                Analytics.trackEvent("vvMedicalRecords", "UploadPicture", props);

                callback.execute(null);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideProgressDialog();
                Log.e("RenroRia", "Error uploading attachment", retrofitError);
                showError(R.string.ErrorUploadingPhoto);
            }
        });
    }

    /**
     * Asks for confirmation first: Yes closes the dialog and starts the delete, and No only closes
     * it.
     */
    private void confirmDeleteMedicalRecord() {
        if (getActivity() == null || getActivity().isFinishing() || getMedicalRecord() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.Confirm);
        builder.setMessage(R.string.ConfirmDeleteMedicalRecord);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.Yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        deleteMedicalRecord();
                    }
                });

        builder.setNegativeButton(R.string.No,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * On success the screen closes through goBack; on failure an error shows and the screen stays
     * open.
     */
    private void deleteMedicalRecord() {
        if (getActivity() == null || getActivity().isFinishing() || getMedicalRecord() == null) {
            return;
        }

        apiService.deleteUserPetMedicalRecord(getCurrentUser().getUserId(), getPetId(), getMedicalRecord().getPetMedicalRecordId(), new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                goBack();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                retrofitError.getMessage();
                Log.e("RenroRia", "Error deleting the user medical record", retrofitError);
                showError(R.string.ErrorDeletingMedicalRecord);
            }
        });
    }
}
