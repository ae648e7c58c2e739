/*
 * Shows one pet note (title, text, type name and an attachment grid) and lets the user delete it,
 * edit it or open an attachment. The note arrives as a Parcelable argument. onCreate builds the
 * attachment adapter from it, and onViewCreated fills the views. Each onResume refetches the note
 * from apiService; on success it replaces userPetNote and the adapter contents and calls updateUI.
 * A note returned from the photo viewer replaces userPetNote the same way, and every handler reads
 * that shared field.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.RetrofitManager;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.NoteType;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.ui.activities.PetNotePhotoViewerActivity;
import com.renroria.android.ui.adapters.PetNoteAttachmentAdapter;
import com.renroria.android.utils.AppSettings;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that shows a pet note and its attachments. Use the {@link ViewPetNoteFragment#newInstance} factory
 * method to create an instance of this fragment.
 *
 */
public class ViewPetNoteFragment extends BaseFragment {

    @InjectView(R.id.note_name)
    protected TextView noteNameView;

    @InjectView(R.id.note_details)
    protected TextView noteDetailsView;

    @InjectView(R.id.note_type)
    protected TextView noteTypeView;

    @InjectView(R.id.attachments_view)
    protected GridView attachmentsView;

    @InjectView(R.id.num_attachments)
    protected TextView numAttachmentsView;

    /**
     * Set by the inject adapter; onDestroy forwards its own destroy call to it.
     */
    @Inject
    RetrofitManager retrofitManager;

    /**
     * Starts as the argument note; replaced by a successful refresh or by a result from the photo
     * viewer.
     */
    private UserPetNote userPetNote;
    /**
     * Created once in onCreate and reused. A refresh clears and refills it instead of replacing
     * it.
     */
    private PetNoteAttachmentAdapter adapter;

    /**
     * Sets no arguments, so userPetNote is still null when onCreate runs.
     */
    public static ViewPetNoteFragment newInstance() {
        return new ViewPetNoteFragment();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param userPetNote The UserPetNote object
     * @return A new instance of fragment ViewPetNoteFragment
     */
    public static ViewPetNoteFragment newInstance(UserPetNote userPetNote) {
        ViewPetNoteFragment fragment = new ViewPetNoteFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.renroria.android.petNote", userPetNote);
        fragment.setArguments(args);
        return fragment;
    }

    public ViewPetNoteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userPetNote = getArguments().getParcelable("com.renroria.android.petNote");
        }
        setHasOptionsMenu(true);
        // Needs userPetNote to be non-null here; the adapter starts with that note's attachments.
        adapter =
                new PetNoteAttachmentAdapter(getActivity(),
                        userPetNote.getAttachments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (userPetNote != null) {
            noteNameView.setText(userPetNote.getTitle());
            Entity type = null;
            noteDetailsView.setText(userPetNote.getText());

            // Scans the note types for the first id matching the note's type id. With no match,
            // noteTypeView keeps the text it had.
            for (NoteType noteType : AppSettings.getDataConstants().getNoteTypes()) {
                if (noteType.getId() == userPetNote.getContactPetNoteTypeId()) {
                    type = noteType;
                    noteTypeView.setText(type.getName());
                    break;
                }
            }

            // The label follows the adapter count: 1 gives "1 Attachment", 3 gives "3
            // Attachments", 0 gives "No Attachments".
            if (adapter.getCount() == 1) {
                numAttachmentsView.setText(adapter.getCount() + " Attachment");
            } else if (adapter.getCount() > 1) {
                numAttachmentsView.setText(adapter.getCount() + " Attachments");
            } else {
                numAttachmentsView.setText("No Attachments");
            }
            attachmentsView.setAdapter(adapter);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_view_pet_note;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title comes from the note held before the refresh; a successful refresh updates the
        // views but not this title.
        getActivity().setTitle(userPetNote.getTitle());
        refreshPetNote();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit, menu);
    }

    /**
     * Fetches by user id, pet id and note id. On failure the current note, adapter and views stay
     * as they were.
     */
    private void refreshPetNote() {
        User user = getCurrentUser();
        apiService.getPetNote(user.getUserId(),
                userPetNote.getPetId(),
                userPetNote.getPetNoteId(),
                new Callback<UserPetNote>() {
            @Override
            public void success(UserPetNote petNote, Response response) {
                userPetNote = petNote;
                // Clearing first means the grid holds exactly the fetched attachments, not the old
                // ones plus the new.
                adapter.clear();
                adapter.addAll(petNote.getAttachments());
                updateUI();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @OnClick(R.id.delete_note_button)
    public void onDeleteClick(Button deleteBtn) {
        User user = getCurrentUser();
        apiService.deletePetNote(user.getUserId(),
                userPetNote.getPetId(),
                userPetNote.getPetNoteId(),
                getRetrofitManager().register(new Callback<Void>() {
                    @Override
                    public void success(Void voidValue, Response response) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Could not delete the note",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @OnItemClick(R.id.attachments_view)
    public void onAttachmentsClick(int position) {
        viewImage(position);
    }

    /**
     * Sends the tapped position and the whole note to the viewer, with deletion hidden. Request
     * code 1011 is the one onActivityResult checks for.
     */
    private void viewImage(int position) {
        if (userPetNote != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), PetNotePhotoViewerActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("com.renroria.android.petNoteAttachment", position);
            bundle.putParcelable("com.renroria.android.petNote", userPetNote);
            bundle.putBoolean("show_delete", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1011);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no note, an empty UserPetNote is given to the edit fragment. Every item still goes
        // to the superclass afterwards.
        if (item.getItemId() == R.id.action_edit) {
            if (userPetNote == null) {
                userPetNote = new UserPetNote();
            }
            showFragmentWithSlidingTransition(EditPetNoteFragment.newInstance(userPetNote), true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Repeats the filling done in onViewCreated but notifies the existing adapter instead of
     * setting it. It returns early when the activity is gone or finishing, when the views are
     * unbound or when no note is held.
     */
    public void updateUI() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (noteNameView == null || userPetNote == null) {
            return;
        } else {
            noteNameView.setText(userPetNote.getTitle());
            noteDetailsView.setText(userPetNote.getText());
            Entity type = null;
            for (NoteType noteType : AppSettings.getDataConstants().getNoteTypes()) {
                if (noteType.getId() == userPetNote.getContactPetNoteTypeId()) {
                    type = noteType;
                    noteTypeView.setText(type.getName());
                    break;
                }
            }

            if (adapter.getCount() == 1) {
                numAttachmentsView.setText(adapter.getCount() + " Attachment");
            } else if (adapter.getCount() > 1) {
                numAttachmentsView.setText(adapter.getCount() + " Attachments");
            } else {
                numAttachmentsView.setText("No Attachments");
            }
            // Makes the grid redraw from the adapter's current contents.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        retrofitManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 1011) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // Take over the returned pet note
                userPetNote = data.getParcelableExtra("com.renroria.android.petNote");
                // Only the note is replaced here. The adapter keeps its old attachments until the
                // next refresh refills it.
                updateUI();
            }
        }
    }
}
