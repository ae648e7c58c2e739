/*
 * Supplies EditPhotosFragment with the photos of a single pet, passed in as a serialized argument,
 * and caps them at one photo. Each hook reads from or adds to the pet's own attachment list, and
 * falls back to an empty list or null when no pet was given. viewImage opens
 * PetPhotoViewerActivity with the pet, the chosen image's address and the addresses of all its
 * images.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetAttachment;
import com.renroria.android.ui.activities.PetPhotoViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class PetPhotosFragment extends EditPhotosFragment {
    private Pet pet;
    /**
     * The value getPhotoLimit returns to the base class.
     */
    private int photoLimit = 1;

    public static PetPhotosFragment newInstance(Pet pet) {
        PetPhotosFragment frag = new PetPhotosFragment();
        Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        frag.setArguments(args);
        return frag;
    }

    public Pet getPet() {
        return pet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pet = (Pet) getArguments().getSerializable("pet");
        }
    }

    @Override
    protected int getPhotoLimit() {
        return photoLimit;
    }

    @Override
    protected List<Uri> getImageUrls() {
        if (getPet() != null) {
            return getPet().getImageUrls();
        }
        return new ArrayList<Uri>();
    }

    @Override
    protected List<? extends Attachment> getAttachments() {
        if (getPet() != null) {
            return getPet().getAttachments();
        }
        // A new empty list on each call; anything added to it reaches no pet.
        return new ArrayList<PetAttachment>();
    }

    @Override
    protected Attachment newAttachment() {
        return new PetAttachment();
    }

    @Override
    protected void addAttachment(Attachment attachment) {
        if (getPet() != null) {
            // The cast matches the PetAttachment type that newAttachment creates; an attachment of
            // any other Attachment subtype would throw ClassCastException here.
            getPet().getAttachments().add((PetAttachment)attachment);
        }
    }

    @Override
    protected Attachment getAttachmentByUrl(Uri imageUrl) {
        if (getPet() != null) {
            return getPet().getAttachmentByUrl(imageUrl);
        }
        return null;
    }

    @Override
    protected void viewImage(Attachment attachment) {
        if (pet != null && attachment != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), PetPhotoViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pet", pet);
            // The local file URI is used when set; otherwise the attachment's URL is used.
            if (attachment.getLocalUri() != null) {
                bundle.putSerializable("url", attachment.getLocalUri().toString());
            } else {
                bundle.putSerializable("url", attachment.getUrl());
            }
            // Copied into an ArrayList because putParcelableArrayList accepts only that type.
            bundle.putParcelableArrayList("com.renroria.android.images", new ArrayList<Uri>(getImageUrls()));
            bundle.putBoolean("show_delete", true);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

}
