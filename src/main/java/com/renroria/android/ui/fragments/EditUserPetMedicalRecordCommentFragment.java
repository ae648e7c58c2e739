/*
 * Lets the user edit the free-text comment of a pet medical record and then hands the edited
 * record back to the edit-record screen. newInstance stores a serializable data object in the
 * arguments under the key "data", and onCreate reads it back, so it is available before
 * onActivityCreated uses it. onActivityCreated pre-fills and focuses the edit field and attaches
 * the save handler to the toolbar's right button. saveComments writes the trimmed text into the
 * shared record and relaunches the edit activity with the same data object before finishing the
 * host activity.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserMedicalRecord;
import com.renroria.android.ui.activities.EditUserPetMedicalRecordActivity;
import com.renroria.android.ui.activities.UserPetMedicalRecordDataObject;
import com.renroria.android.utils.StringUtils;

public class EditUserPetMedicalRecordCommentFragment extends BaseFragment {

    @InjectView(R.id.edit_comments)
    protected EditText editCommentsView;

    /**
     * Stays null when the fragment was created without arguments.
     */
    private UserPetMedicalRecordDataObject dataObject;

    public static EditUserPetMedicalRecordCommentFragment newInstance(UserPetMedicalRecordDataObject data) {
        EditUserPetMedicalRecordCommentFragment fragment = new EditUserPetMedicalRecordCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the current medical record data if one was passed in
        if (getArguments() != null) {
            this.dataObject = (UserPetMedicalRecordDataObject) getArguments().getSerializable("data");
        }
    }

    public UserPetMedicalRecordDataObject getDataObject() {
        return this.dataObject;
    }

    public UserMedicalRecord getMedicalRecord() {
        if (getDataObject() != null) {
            return getDataObject().getMedicalRecord();
        }
        return null;
    }

    /**
     * Requires a data object to have been passed in, since there is no null check here, unlike in
     * getMedicalRecord.
     */
    public int getPetId() {
        return getDataObject().getPetId();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_edit_comment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If we have comments from entering the screen then show it.
        if((getMedicalRecord() != null) && (!StringUtils.isEmpty(getMedicalRecord().getText()))) {
            editCommentsView.setText(getMedicalRecord().getText());
        }
        // put the focus on the comments field
        editCommentsView.requestFocus();
        // add in the save button listener
        if (getActivity() != null) {
            // The lookup of the toolbar and of its button can each return null, and in that case
            // no save handler is attached.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if (toolbar != null) {
                Button rightButton = (Button) toolbar.findViewById(R.id.right_button);
                if (rightButton != null) {
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveComments();
                        }
                    });
                }
            }
        }
    }

    private void saveComments() {
        // Without a host activity or a record, nothing is saved and the screen stays open.
        if ((getActivity() != null) && (getMedicalRecord() != null)) {
            // Save the comment text back into the medical record.
            String commentText = editCommentsView.getText().toString();
            // Trims before storing, so "  fed twice  " is saved as "fed twice". This changes the
            // record held inside the data object that is sent back below.
            getMedicalRecord().setText(commentText.trim());
            // Return back to the edit medical record activity.
            Intent returnIntent = new Intent(getActivity(), EditUserPetMedicalRecordActivity.class);
            // Clears activities above an existing edit activity in the task instead of stacking a
            // second copy on top of them.
            returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle petBundle = new Bundle();
            // Uses the same "data" key as the fragment arguments, so the whole data object,
            // including the edited record, travels back.
            petBundle.putSerializable("data", getDataObject());
            returnIntent.putExtras(petBundle);
            startActivity(returnIntent);
            getActivity().finish();
        }
    }
}
