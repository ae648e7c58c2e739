/*
 * Screen for editing the comment on a pet reminder. The reminder data object comes in the fragment
 * arguments under "data", and its comment fills the text box. The toolbar's right button saves.
 * Saving writes the trimmed text onto the reminder, relaunches the reminder editing activity with
 * the updated data object, and finishes the host activity.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.ui.activities.EditPetReminderActivity;
import com.renroria.android.ui.activities.PetReminderDataObject;
import com.renroria.android.utils.StringUtils;

public class EditPetReminderCommentFragment extends BaseFragment {

    @InjectView(R.id.edit_comments)
    protected EditText editCommentsView;

    private PetReminderDataObject dataObject;

    public static EditPetReminderCommentFragment newInstance(PetReminderDataObject dataObject) {
        EditPetReminderCommentFragment fragment = new EditPetReminderCommentFragment();
        Bundle args = new Bundle();
        // The object is stored even when null, under the same "data" key that saveComments uses
        // when handing it back.
        args.putSerializable("data", dataObject);
        fragment.setArguments(args);
        return fragment;
    }

    public EditPetReminderCommentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataObject = (PetReminderDataObject) getArguments().getSerializable("data");
        }
    }

    public PetReminderDataObject getDataObject() {
        return dataObject;
    }

    /**
     * Both accessors read through the data object without a null check, so they rely on onCreate
     * having loaded it.
     */
    public UserPetReminder getReminder() {
        return getDataObject().getReminder();
    }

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

        if (getReminder() != null && !StringUtils.isEmpty(getReminder().getComment())) {
            editCommentsView.setText(getReminder().getComment());
        }

        editCommentsView.requestFocus();

        // The save button is looked up in the host activity's toolbar. If the toolbar or the
        // button is absent, saving is never wired.
        if (getActivity() != null) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if (toolbar != null) {
                Button btn = (Button) toolbar.findViewById(R.id.right_button);
                if (btn != null) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveComments();
                        }
                    });
                }
            }
        }
    }

    private void saveComments() {
        if (getActivity() != null && getReminder() != null) {
            String comment = editCommentsView.getText().toString().trim();
            getReminder().setComment(comment);

            // CLEAR_TOP removes the activities above an existing EditPetReminderActivity in the
            // task before delivering this intent, so a second editor is not stacked on the first.
            Intent intent = new Intent(getActivity(), EditPetReminderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle data = new Bundle();
            // The whole data object, carrying the updated reminder, is passed on under the "data"
            // key.
            data.putSerializable("data", getDataObject());

            intent.putExtras(data);
            startActivity(intent);

            getActivity().finish();
        }
    }
}
