/*
 * Screen for creating or editing one pet note, built around a UserPetNote read from the fragment
 * arguments. onViewCreated fills the views from the note. Tapping the details opens a comment
 * activity whose result replaces the note, and tapping the photos or attachments opens a photo
 * fragment for the same note. Saving writes the form into the note, creates or updates it on the
 * server, and then runs attachment uploads and deletions through a NetworkTaskQueue. The callbacks
 * share the isSaving flag, the index counter and the queue; executeNextTask polls the queue and
 * leaves the screen once the queue is empty and isSaving is false.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.RetroFit;
import com.renroria.android.network.retrofit.RetrofitManager;
import com.renroria.android.network.retrofit.model.NoteType;
import com.renroria.android.network.retrofit.model.PetNoteAttachment;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.ui.activities.EditPetNoteCommentActivity;
import com.renroria.android.ui.adapters.PetNoteAttachmentAdapter;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.NetworkTaskQueue;
import com.renroria.android.utils.PictureUtil;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.Task;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditPetNoteFragment extends BaseFragment {
    @InjectView(R.id.note_name)
    protected EditText noteNameView;
    @InjectView(R.id.note_details)
    protected TextView noteDetailsView;

    @InjectView(R.id.note_type)
    protected Spinner noteTypeSpinner;

    @InjectView(R.id.attachments_view)
    protected GridView attachmentsView;

    @InjectView(R.id.num_attachments)
    protected TextView numAttachmentsView;

    @Inject
    RetrofitManager retrofitManager;

    private PetNoteAttachmentAdapter adapter;

    /**
     * Null when the fragment comes from the no-argument newInstance; savePetNote then creates a
     * fresh note whose id of 0 selects the create call.
     */
    private UserPetNote userPetNote;

    /**
     * Counts the attachments savePhotos has handled; it is reset to 0 at the start of each run and
     * compared with the attachment count to decide whether isSaving stays true.
     */
    private int index;

    /**
     * Stops savePetNote from starting a second save, and keeps executeNextTask from leaving the
     * screen while more steps are expected; the Retrofit failure callbacks and a failed upload set
     * it back to false.
     */
    private boolean isSaving;

    /**
     * Created lazily by getQueue; holds the Task objects that executeNextTask takes one at a time.
     */
    private NetworkTaskQueue queue;

    public static EditPetNoteFragment newInstance() {
        return new EditPetNoteFragment();
    }

    /**
     * The note travels under the key "com.renroria.android.petNote", the same key onCreate reads
     * and the comment activity returns.
     */
    public static EditPetNoteFragment newInstance(UserPetNote petNote) {
        EditPetNoteFragment fragment = new EditPetNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.renroria.android.petNote", petNote);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // There are no arguments when the no-argument newInstance was used, so the note stays
        // null.
        if (getArguments() != null) {
            userPetNote = getArguments().getParcelable("com.renroria.android.petNote");
        }

        setHasOptionsMenu(true);
        // The adapter is only built when there is a note; onViewCreated replaces it with a new
        // adapter over the same non-deleted attachments.
        if (userPetNote != null) {
            adapter = new PetNoteAttachmentAdapter(getActivity(), userPetNote.getNonDeletedAttachments());
        }

        getActivity().setTitle(R.string.EditNote);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (userPetNote != null) {
            noteNameView.setText(userPetNote.getTitle());
            // The spinner position is the type id minus one, so type id 3 selects position 2; the
            // name match below can override this choice.
            int noteTypeSpinnerIndex = userPetNote.getContactPetNoteTypeId() - 1;
            noteTypeSpinner.setSelection(noteTypeSpinnerIndex, true);
            noteDetailsView.setText(userPetNote.getText());

            // Looks up the type's display name in the app's NoteType constants and keeps "Other"
            // when no id matches.
            String noteType = "Other";
            for (NoteType nt : AppSettings.getDataConstants().getNoteTypes()) {
                if (nt.getId() == userPetNote.getContactPetNoteTypeId()) {
                    noteType = nt.getName();
                    break;
                }
            }

            // Selects the spinner entry whose text equals that name; the loop does not stop at a
            // match, so the last equal entry wins, and with no match the id-based selection above
            // stays.
            String[] notes = getResources().getStringArray(R.array.note_types);
            int i = 0;
            for (String note : notes) {
                if (note.equals(noteType)) {
                    noteTypeSpinner.setSelection(i, true);
                }
                i++;
            }

            adapter = new PetNoteAttachmentAdapter(getActivity(), userPetNote.getNonDeletedAttachments());

             // For example, a count of 1 gives "1 Attachment", 3 gives "3 Attachments" and 0 gives
             // "No Attachments".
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
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the note from the server, swaps the adapter's contents for the new non-deleted
     * attachments, then refreshes the views; on failure nothing happens and the current note
     * stays.
     */
    private void refreshPetNote() {
        apiService.getPetNote(getCurrentUser().getUserId(), userPetNote.getPetId(), userPetNote.getPetNoteId(), new Callback<UserPetNote>() {
            @Override
            public void success(UserPetNote note, Response r) {
                userPetNote = note;
                adapter.clear();
                adapter.addAll(note.getNonDeletedAttachments());
                updateUI();
            }

            @Override
            public void failure(RetrofitError e) {

            }
        });
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_edit_pet_note;
    }

    @OnClick({R.id.note_details_wrapper, R.id.photo_wrapper})
    public void onClick(View view) {
        // One handler serves both wrappers, so it dispatches on the id of the view that was
        // clicked.
        switch (view.getId()) {
            case R.id.photo_wrapper:
                showPetNotePhotosFragment();
                break;

            case R.id.note_details_wrapper:
                Intent intent = new Intent(getActivity(), EditPetNoteCommentActivity.class);
                // The note goes out under the same key that onActivityResult reads back, and
                // request code 0 matches the check made there.
                intent.putExtra("com.renroria.android.petNote", userPetNote);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @OnItemClick(R.id.attachments_view)
    public void onAttachmentsClick() {
        showPetNotePhotosFragment();
    }

    private void showPetNotePhotosFragment() {
        Fragment fragment = PetNotePhotosFragment.newInstance(getPetNote());
        // Links the photo fragment back to this one with request code 0 before it is shown.
        fragment.setTargetFragment(this, 0);
        showFragmentWithSlidingTransition(fragment, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items added earlier so that only the save menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_save, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            savePetNote();
        }
        // The superclass still sees every item, including save.
        return super.onOptionsItemSelected(item);
    }

    private boolean validate() {

        // Only the name is required; an empty name shows the RequireName error and stops the save.
        if (StringUtils.isEmpty(noteNameView.getText().toString())) {
            showError(R.string.RequireName);
            return false;
        }
        return true;
    }

    private void savePetNote() {
        // A second save request while one is running is ignored.
        if (isSaving) {
            return;
        }
        if(!validate()) {
            return;
        }

        isSaving = true;

        if (userPetNote == null) {
            userPetNote = new UserPetNote();
        }
        userPetNote.setTitle(noteNameView.getText().toString());
        userPetNote.setText(noteDetailsView.getText().toString());
        // This value, the spinner position plus one, is overwritten below by the name lookup.
        userPetNote.setContactPetNoteTypeId((int) noteTypeSpinner.getSelectedItemId() + 1);


        // Falls back to 5 when the selected item's text matches no NoteType name; otherwise the
        // first matching name's id is used.
        int noteId = 5;
        for (NoteType nt : AppSettings.getDataConstants().getNoteTypes()) {
            if (nt.getName().equals(noteTypeSpinner.getSelectedItem())) {
                noteId = nt.getId();
                break;
            }
        }

        userPetNote.setContactPetNoteTypeId(noteId);
        // A petNoteId of 0 means the note has no server id yet, so it is created; any other id
        // updates the note in place.
        if (userPetNote.getPetNoteId() == 0) {
            apiService.createNewPetNote(userPetNote, getCurrentUser().getUserId(), userPetNote.getPetId(), new Callback<UserPetNote>() {
                @Override
                public void success(UserPetNote note, Response response) {
                    // The local attachments are copied onto the returned note before it replaces
                    // userPetNote, so pending uploads and deletions survive and savePhotos sends
                    // them under the returned note's ids.
                    note.setAttachments(userPetNote.getAttachments());
                    userPetNote = note;
                    // The queued task runs savePhotos and then polls the queue again; calling
                    // executeNextTask right after add starts it at once.
                    Task task = new Task() {

                        @Override
                        public void execute() {
                            savePhotos();
                            executeNextTask();
                        }
                    };

                    getQueue().add(task);
                    executeNextTask();

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Clearing isSaving allows another save; the toast is skipped once the
                    // fragment is no longer attached.
                    isSaving = false;
                    if (isAdded()) {
                        Toast.makeText(getActivity(), retrofitError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            apiService.updatePetNote(userPetNote, getCurrentUser().getUserId(), userPetNote.getPetId(), userPetNote.getPetNoteId(), new Callback<UserPetNote>() {
                @Override
                public void success(UserPetNote note, Response response) {
                    // The reply is not used here, since userPetNote already holds the edited
                    // fields and its id.
                    Task task = new Task() {

                        @Override
                        public void execute() {
                            savePhotos();
                            executeNextTask();
                        }
                    };

                    getQueue().add(task);
                    executeNextTask();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    isSaving = false;
                    if (isAdded()) {
                        Toast.makeText(getActivity(), retrofitError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Refreshes only the details text and the attachment label, using the same count wording as
     * onViewCreated, then tells the adapter its data changed.
     */
    public void updateUI() {
        noteDetailsView.setText(userPetNote.getText());
         if (adapter.getCount() == 1) {
                numAttachmentsView.setText(adapter.getCount() + " Attachment");
         } else if (adapter.getCount() > 1) {
                numAttachmentsView.setText(adapter.getCount() + " Attachments");
         } else {
             numAttachmentsView.setText("No Attachments");
         }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        retrofitManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK replaces the note, and updateUI runs only while the
        // fragment is attached.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            userPetNote = data.getParcelableExtra("com.renroria.android.petNote");
            if (isAdded()) {
                updateUI();
            }
        }
    }

    public UserPetNote getPetNote() {
        return userPetNote;
    }

    private void savePhotos() {
        // Nothing runs once the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // With no attachments there is nothing to sync, so the screen is left at once.
        if (getPetNote() == null || getPetNote().getAttachments() == null || getPetNote().getAttachments().size() == 0) {
            getActivity().onBackPressed();
            return;
        }

        final User user = User.getCurrentUser(getActivity());
        if (user == null) {
            return;
        }
        // index restarts at 0. A skipped attachment advances it at once, and an upload or deletion
        // advances it only on success. Because isSaving is set to index < size - 1 before the
        // increment, with 3 attachments it stays true after the first two and turns false on the
        // third, which lets executeNextTask leave the screen.
        index = 0;
        for (final PetNoteAttachment attachment : getPetNote().getAttachments()){
            // A local-only attachment takes two steps: addPetNoteAttachment registers it and
            // returns an attachment whose url is the PUT target, then uploadFile sends the image
            // bytes there.
            if (attachment != null
                    && !attachment.isUploaded()
                    && !attachment.isDeleted()
                    && attachment.getLocalUri() != null) {

                Task task = new Task() {

                    @Override
                    public void execute() {
                        try {
                            ContentResolver cR = getActivity().getContentResolver();
                            MimeTypeMap mime = MimeTypeMap.getSingleton();

                            final Uri pictureUri = attachment.getLocalUri();
                            // The MIME type's extension is turned back into an image type; for
                            // example image/jpeg gives the extension jpg and so image/jpg.
                            final String contentType = "image/" + mime.getExtensionFromMimeType(cR.getType(pictureUri));
                            new JSONObject().put("Type", contentType);
                            apiService.addPetNoteAttachment(attachment, user.getUserId(), getPetNote().getPetId(), getPetNote().getPetNoteId(), new Callback<PetNoteAttachment>() {

                                @Override
                                public void success(final PetNoteAttachment newAttachment, Response response) {
                                    uploadFile(user.getUserId(), pictureUri, contentType, newAttachment, new com.renroria.android.utils.Callback() {
                                        @Override
                                        public void execute(Object obj) {
                                            // The local attachment is marked uploaded with the
                                            // server copy only after the bytes have been stored.
                                            attachment.markUploaded(newAttachment);
                                            isSaving = index < getPetNote().getAttachments().size() - 1;
                                            index++;
                                            executeNextTask();
                                        }
                                    });
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // A failed registration empties the queue so no later
                                    // attachment task runs, and clears isSaving.
                                    getQueue().clear();
                                    isSaving = false;
                                    try {
                                        Log.e("RenroRia", "Error uploading photo", error);
                                        // getBodyString can itself throw IOException, which is
                                        // caught and logged.
                                        Log.e("RenroRia", RetroFit.getBodyString(error.getResponse()));
                                    } catch (IOException e) {
                                        Log.e("RenroRia", "Error uploading photo", e);
                                    }
                                    showError(R.string.ErrorUploadingPhoto);
                                }
                            });

                        } catch (JSONException e) {
                            getQueue().clear();
                            Log.e("RenroRia", "Error creating mimetype json", e);
                        }
                    }
                };

                getQueue().add(task);
                executeNextTask();
            } else if (attachment.isDeleted() && !StringUtils.isEmpty(attachment.getUrl())) {
                Task task = new Task() {

                    @Override
                    public void execute() {
                        // Here the ids come from userPetNote itself, while the upload path takes
                        // the user id from the current user.
                        apiService.deletePetNoteAttachment(userPetNote.getUserId(), userPetNote.getPetId(), userPetNote.getPetNoteId(), attachment.getPetNoteAttachmentId(), new Callback<Void>() {
                            @Override
                            public void success(Void aVoid, Response response) {
                                isSaving = index < getPetNote().getAttachments().size() - 1;
                                index++;
                                executeNextTask();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e("RenroRia", "Error deleting photo", error);
                                getQueue().clear();
                                isSaving = false;
                                showError(R.string.unexpected_error_message);
                            }
                        });
                    }
                };

                getQueue().add(task);
                executeNextTask();
            } else {
                // An attachment that is already uploaded, or has no local Uri and is not a server
                // deletion, needs nothing sent, so only the counter and the queue move on.
                isSaving = index < getPetNote().getAttachments().size() - 1;
                index++;
                executeNextTask();
            }
        }
    }

    /**
     * Returns without calling back when any input is null, so neither the callback nor the error
     * handling runs for that attachment.
     */
    private void uploadFile(final int userId, final Uri pictureUri, final String contentType, final PetNoteAttachment newAttachment, final com.renroria.android.utils.Callback callback) {
        if (pictureUri == null || contentType == null || newAttachment == null) {
            return;
        }
        // Decoding and upload run off the main thread. onPostExecute calls callback only when the
        // upload succeeded; after an error it stops the remaining steps and shows an error.
        AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

            // Written in doInBackground and read in onPostExecute; only an IOException sets it.
            private boolean failed;


			@Override
            protected Void doInBackground(String... strings) {
                // Returning early here leaves failed false, so onPostExecute still calls the
                // callback.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return null;
                }
                // The PUT target is the url of the server-created attachment, passed in through
                // execute.
                String url = strings[0];
                if (url == null) {
                    hideProgressDialog();
                    return null;
                }

                try {
                    InputStream thumbnailStream = getActivity().getContentResolver().openInputStream(pictureUri);
                    // Two streams over the same Uri are opened because getThumbnail takes two; the
                    // picture is reduced with 1024 as its size argument and sent as a byte array.
                    InputStream fullImageStream = getActivity().getContentResolver().openInputStream(pictureUri);

                    Bitmap thumbnailBitmap =  PictureUtil.getThumbnail(thumbnailStream, fullImageStream, 1024);
                    byte[] resizedPicture = PictureUtil.toByteArray(thumbnailBitmap);

                    // A single PUT with the byte length, the blob type BlockBlob and the content
                    // type as headers stores the image at that url.
                    final Request request = new Request.Builder()
                                    .url(url)
                                    .addHeader("Content-Length", "" + resizedPicture.length)
                                    .addHeader("x-ms-blob-type", "BlockBlob")
                                    .addHeader("Content-Type", contentType)
                                    .put(RequestBody.create(MediaType.parse(contentType), resizedPicture))
                                    .build();
                    OkHttpClient blobClient = new OkHttpClient();
                    com.squareup.okhttp.Response blobResponse = blobClient.newCall(request).execute();
                    // The body is closed before the status check, so it is released whichever way
                    // the check goes.
                    blobResponse.body().close();
                    if (!blobResponse.isSuccessful()) {
                        hideProgressDialog();
                        // A non-2xx status is turned into an IOException so it takes the same
                        // failed path as a read or network error.
                        throw new IOException("Unexpected code " + blobResponse);
                    }

                    User.getCurrentUser(getActivity());
                    new JSONObject().put("Type", contentType);


                } catch (IOException e) {
                    failed = true;
                    Log.e("RenroRia", "Error uploading photo", e);
                    hideProgressDialog();
                } catch (JSONException e) {
                    Log.e("RenroRia", "Error creating mimetype json", e);
                    hideProgressDialog();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread; a failure empties the queue and stops the remaining
                // steps, while success continues through the callback.
                if (failed) {
                    getQueue().clear();
                    isSaving = false;
                    if (isAdded()) {
                        showError(R.string.ErrorUploadingPhoto);
                    }
                    return;
                }
                callback.execute(true);

            }
        };

        task.execute(newAttachment.getUrl());
    }

    /**
     * Created lazily and kept for the fragment's life, so every callback shares one queue.
     */
    public NetworkTaskQueue getQueue() {
        if (queue == null) {
            queue = new NetworkTaskQueue();
        }
        return queue;
    }

    /**
     * Runs the head task if there is one. When the queue is empty and no save is running, it hides
     * the progress dialog and goes back. When the queue is empty but isSaving is still true, it
     * does nothing and waits for a later call.
     */
    private void executeNextTask() {
        if (getQueue().size() > 0) {
            getQueue().poll().execute();
        } else if (isAdded() && !isSaving) {
            hideProgressDialog();
            getActivity().onBackPressed();
        }
    }
}
