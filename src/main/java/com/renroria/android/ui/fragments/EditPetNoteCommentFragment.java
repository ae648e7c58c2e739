/*
 * Lets the user edit the text of a UserPetNote and returns the edited note to the hosting activity
 * as its result. A note given to newInstance is stored in the arguments under a fixed key and read
 * back in onCreate. onViewCreated then shows it in the injected views. The done action puts the
 * note into an Intent extra under that same key and finishes the activity.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserPetNote;

public class EditPetNoteCommentFragment extends BaseFragment {

    public static EditPetNoteCommentFragment newInstance() {
        return new EditPetNoteCommentFragment();
    }

    public static EditPetNoteCommentFragment newInstance(UserPetNote petNote) {
        EditPetNoteCommentFragment mFragment = new EditPetNoteCommentFragment();

        Bundle args = new Bundle();

        // This key must match the one read in onCreate and the one written into the result Intent.
        args.putParcelable("com.renroria.android.petNote", petNote);
        mFragment.setArguments(args);

        return mFragment;
    }

    @InjectView(R.id.edit_comments)
    protected EditText editCommentsView;

    @InjectView(R.id.note_title)
    protected TextView noteTitleView;

    private UserPetNote userPetNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userPetNote = getArguments().getParcelable("com.renroria.android.petNote");
        }
        // With no arguments, as with the no-argument newInstance, an empty note is used, so the
        // done action never works on null.
        if (userPetNote == null) {
            userPetNote = new UserPetNote();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After onCreate userPetNote is never null, so this check always passes.
        if (userPetNote != null) {
            editCommentsView.setText(userPetNote.getText());
            noteTitleView.setText(userPetNote.getTitle());
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_edit_pet_note_comment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_done) {

            // Only the text is copied back into the note; the title shown in noteTitleView is
            // never changed.
            userPetNote.setText(editCommentsView.getText().toString());
            //And return result to callback activity
            Intent data = new Intent();
            data.putExtra("com.renroria.android.petNote", userPetNote);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

        // The done case falls through to here as well, so the superclass result is returned for
        // every item.
        return super.onOptionsItemSelected(item);
    }
}
