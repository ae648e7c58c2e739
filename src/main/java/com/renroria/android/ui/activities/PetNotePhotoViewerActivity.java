/*
 * Shows one photo attached to a pet note and lets the note's author mark it deleted. onCreate
 * reads three extras from the intent: the note, an index into the note's non-deleted attachments,
 * and a show-delete flag. It then sets the Delete button's visibility and hands the chosen
 * attachment to a viewer fragment. Deleting flags the attachment, returns the note as the activity
 * result with RESULT_OK and closes the screen. Close, up and back all finish without setting a
 * result.
 */
package com.renroria.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.PetNoteAttachment;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.ui.fragments.PetNotePhotoViewerFragment;

public class PetNotePhotoViewerActivity extends BaseActivity {
    /**
     * Boolean extra; when it is missing the Delete button stays hidden.
     */
    public static final String PARAM_SHOW_DELETE = "show_delete";

    private PetNotePhotoViewerFragment photoViewerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pet_photo_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Button deleteButton = null;

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            deleteButton = toolbar.findViewById(R.id.right_button);
            deleteButton.setText(R.string.Delete);

            Button leftButton = toolbar.findViewById(R.id.left_button);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.Close);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    finish();
                }
            });
        }

        boolean showDeleteButton = getIntent().getBooleanExtra(PARAM_SHOW_DELETE, false);

        UserPetNote petNote = null;
        if (getIntent().hasExtra("com.renroria.android.petNote")) {
            petNote = getIntent().getParcelableExtra("com.renroria.android.petNote");
        }

        PetNoteAttachment attachment = null;
        // The attachment extra is a position in the note's non-deleted attachments and defaults to
        // 0. It is read only when a note came with the intent.
        if (getIntent().hasExtra("com.renroria.android.petNoteAttachment") && petNote != null) {
            int index = getIntent().getIntExtra("com.renroria.android.petNoteAttachment", 0);
            attachment = (PetNoteAttachment) petNote.getNonDeletedAttachments().get(index);
        }

        //-- Determine if the DELETE button should be displayed
        final User me = User.getCurrentUser(this);
        // Delete is shown only when four things hold: an attachment with a remote URL or a local
        // URI exists, the caller passed the show-delete flag, a user is signed in, and that user
        // wrote the note. Every other path hides the button.
        if (attachment != null && (attachment.getUrl() != null || attachment.getLocalUri() != null)) {
            if (showDeleteButton && me != null) {
                if (petNote.getUserId() == me.getUserId()) {
                    final PetNoteAttachment finalAttachment = attachment;
                    final UserPetNote finalPetNote = petNote;

                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteAttachment(finalPetNote, finalAttachment);
                        }
                    });
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        if (savedInstanceState == null) {
            // The attachment is null when the note or the index extra is missing.
            photoViewerFragment = PetNotePhotoViewerFragment.newInstance(attachment);

            getSupportFragmentManager().beginTransaction().add(R.id.content, photoViewerFragment).commit();
        }
    }

    private void deleteAttachment(UserPetNote note, PetNoteAttachment attachment) {
        // A null attachment leaves the screen open and sets no result.
        if (attachment == null) return;

        attachment.setDeleted(true);

        //-- Send back the updated user-pet-note as the result
        Intent intent = new Intent();
        // The note goes back under the same key it arrived with, so the caller can read the
        // updated note from the result intent.
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.renroria.android.petNote", note);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up arrow is hidden because the toolbar's Close button does that job.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

}
