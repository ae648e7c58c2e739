/*
 * Supplies EditPhotosFragment with the photos attached to a refill request, up to two, read from a
 * PetRequestRefillDataObject passed in as an argument. Every hook reaches the request through
 * getRequest and falls back to an empty list or null when there is no request. viewImage opens
 * PetRequestRefillPhotoViewerActivity for a result, sending the whole data object; when that
 * viewer returns RESULT_OK, onActivityResult swaps in the data object it sends back and reloads
 * the photos.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.PetRefillRequest;
import com.renroria.android.network.retrofit.model.PetRefillRequestAttachment;
import com.renroria.android.ui.activities.PetRequestRefillDataObject;
import com.renroria.android.ui.activities.PetRequestRefillPhotoViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class PetRequestRefillPhotosFragment extends EditPhotosFragment {

    private PetRequestRefillDataObject dataObject;
    /**
     * The value getPhotoLimit returns to the base class.
     */
    private int photoLimit = 2;

    public static PetRequestRefillPhotosFragment newInstance(PetRequestRefillDataObject dataObject) {
        PetRequestRefillPhotosFragment frag = new PetRequestRefillPhotosFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.renroria.android.refillRequestData", dataObject);
        frag.setArguments(args);
        return frag;
    }

    public PetRequestRefillDataObject getDataObject() {
        return dataObject;
    }

    /**
     * Null when no data object was passed in; otherwise whatever request the data object holds,
     * which may itself be null.
     */
    public PetRefillRequest getRequest() {
        if (getDataObject() != null) {
            return getDataObject().getRequest();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataObject = (PetRequestRefillDataObject) getArguments().getSerializable("com.renroria.android.refillRequestData");
        }
    }

    @Override
    protected int getPhotoLimit() {
        return photoLimit;
    }

    @Override
    protected List<Uri> getImageUrls() {
        if (getRequest() != null) {
            return getRequest().getImageUrls();
        }
        return new ArrayList<Uri>();
    }

    @Override
    protected List<? extends Attachment> getAttachments() {
        if (getRequest() != null) {
            return getRequest().getAttachments();
        }
        // A new empty list on each call; anything added to it reaches no request.
        return new ArrayList<PetRefillRequestAttachment>();
    }

    @Override
    protected Attachment newAttachment() {
        return new PetRefillRequestAttachment();
    }

    @Override
    protected void addAttachment(Attachment attachment) {
        if (getRequest() != null) {
            // The cast matches the PetRefillRequestAttachment type that newAttachment creates; any
            // other Attachment subtype would throw ClassCastException here.
            getRequest().getAttachments().add((PetRefillRequestAttachment)attachment);
        }
    }

    @Override
    protected Attachment getAttachmentByUrl(Uri imageUrl) {
        if (getRequest() != null) {
            return getRequest().getAttachmentByUrl(imageUrl);
        }
        return null;
    }

    @Override
    protected void viewImage(Attachment attachment) {
        if (getRequest() != null && attachment != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), PetRequestRefillPhotoViewerActivity.class);
            Bundle bundle = new Bundle();
            // Sent under the same key that onActivityResult reads back when the viewer returns.
            bundle.putSerializable("com.renroria.android.refillRequestData", getDataObject());
            // The local file URI is used when set; otherwise the attachment's URL is used.
            if (attachment.getLocalUri() != null) {
                bundle.putSerializable("url", attachment.getLocalUri().toString());
            } else {
                bundle.putSerializable("url", attachment.getUrl());
            }
            bundle.putBoolean("show_delete", true);
            intent.putExtras(bundle);
            // 22: request code for the refill photo viewer
            getActivity().startActivityForResult(intent, 22);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the 22 passed to startActivityForResult above. That call is
        // made on the activity, so this method runs only when the host activity passes the result
        // on. Cancelled or unrelated results leave the current data untouched.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            // Replaces the stored data object, so getRequest and every photo hook read the
            // viewer's version from now on; the result intent must carry it under this key.
            dataObject = (PetRequestRefillDataObject) data.getSerializableExtra("com.renroria.android.refillRequestData");
            // Reloads through the base class so the shown photos follow the replaced request.
            loadPhotos();
        }
    }
}
