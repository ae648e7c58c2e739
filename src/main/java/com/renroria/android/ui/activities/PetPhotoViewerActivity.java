/*
 * Specializes the photo viewer for a pet's photos. It reads the pet from the intent and allows
 * Delete only for the pet's owner. On delete it sends the updated pet back to the pet photos
 * screen.
 */
package com.renroria.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;

public class PetPhotoViewerActivity extends PhotoViewerActivity {
    public static final String PARAM_PET = "pet";

    private Pet pet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pet is read before super.onCreate, so the overrides below already see it if the base
        // class calls them while it is being created.
        if (getIntent().hasExtra(PARAM_PET)) {
            pet = (Pet)getIntent().getSerializableExtra(PARAM_PET);
        } else {
            pet = null;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void deleteAttachment(String url) {
        if (pet == null) return;

        if (url == null) return;

        Attachment attachment = pet.getAttachmentByUrl(url);
        attachment.setDeleted(true);

        // Attachments with a local URI are removed from the pet's list outright; the others stay
        // in it, flagged deleted.
        if (attachment.getLocalUri() != null) {
            pet.getAttachments().remove(attachment);
        }

        // CLEAR_TOP returns to an existing photos screen carrying the updated pet, and this viewer
        // finishes.
        Intent intent = new Intent(this, PetPhotosActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putSerializable(PetPhotosActivity.PARAM_PET, pet);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    @Override
    protected boolean isShowDeleteButton() {
        final User me = User.getCurrentUser(this);

        //-- PRE-CONDITIONS
        if (pet == null) return false;
        if (getUrl() == null) return false;
        if (!showDeleteButton) return false;
        if (pet.getOwner() == null) return false;
        if (me == null) return false;

        //-- Determine if the logged in user is the owner of the pet
        return pet.getOwner().getUserId() == me.getUserId();
    }
}
