/*
 * Screen that lets the user edit the notes of a pet refill request. The request arrives serialized
 * in the fragment arguments and is unpacked in onCreate. Its existing notes fill the text box once
 * the activity exists. The toolbar's right button then saves: the trimmed text is written onto the
 * request and returned to the calling activity as a result, and that activity is closed.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetRefillRequest;
import com.renroria.android.ui.activities.PetRequestRefillDataObject;
import com.renroria.android.utils.StringUtils;

public class EditPetRefillRequestCommentFragment extends BaseFragment {

    @InjectView(R.id.edit_comments)
    protected EditText editCommentsView;

    private PetRequestRefillDataObject dataObject;

    public static EditPetRefillRequestCommentFragment newInstance(PetRequestRefillDataObject dataObject) {
        EditPetRefillRequestCommentFragment fragment = new EditPetRefillRequestCommentFragment();
        Bundle args = new Bundle();
        // A null data object leaves the key out of the bundle, so onCreate reads null; every later
        // lookup then returns null instead of failing.
        if (dataObject != null) {
            args.putSerializable("com.renroria.android.refillRequestData", dataObject);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public EditPetRefillRequestCommentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataObject = (PetRequestRefillDataObject) getArguments().getSerializable("com.renroria.android.refillRequestData");
        }
        // The screen view is recorded twice, through viewScreen and trackScreen, with the same
        // category and screen name.
        Analytics.viewScreen("vvRequestRefill", "RequestRefillNoteView");
        Analytics.trackScreen(
                this.getActivity(),
                "vvRequestRefill", "RequestRefillNoteView");

    }

    private PetRequestRefillDataObject getDataObject() {
        return dataObject;
    }

    private Pet getPet() {
        if (getDataObject() != null) {
            return getDataObject().getPet();
        }

        return null;
    }

    private PetRefillRequest getRequest() {
        if (getDataObject() != null) {
            return getDataObject().getRequest();
        }

        return null;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_edit_comment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only non-empty notes are copied in; a null request or empty notes leave the box as the
        // layout defines it.
        if (getRequest() != null && !StringUtils.isEmpty(getRequest().getNotes())) {
            editCommentsView.setText(getRequest().getNotes());
        }

        editCommentsView.requestFocus();

        // The save button lives in the host activity's toolbar, not in this layout, so each lookup
        // is null-checked. A missing toolbar or button leaves saving unwired.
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
        // Without a host activity or a request, nothing is saved and the screen stays open.
        if (getActivity() != null && getRequest() != null) {
            String comment = editCommentsView.getText().toString().trim();
            // The same trimmed text goes onto this fragment's request and into the result extra;
            // for example, "  no rush " becomes "no rush" in both.
            getRequest().setNotes(comment);

            Intent intent = new Intent();
            intent.putExtra("com.renroria.android.comment", comment);

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
