/*
 * Fills in EditPhotosFragment's hooks with the attachments of one medical record. onCreate
 * restores a UserPetMedicalRecordDataObject from the arguments. Each hook reaches the record
 * through getMedicalRecord, which returns null when there is no data object. When the record is
 * null, the hooks return an empty list or null, or do nothing. New attachments are
 * MedicalRecordAttachment objects added straight to the record's list, and at most ten photos are
 * allowed. viewImage opens the record photo viewer with the data object, the chosen image, the
 * full list of image URIs and deleting enabled.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.MedicalRecordAttachment;
import com.renroria.android.network.retrofit.model.UserMedicalRecord;
import com.renroria.android.ui.activities.UserPetMedicalRecordDataObject;
import com.renroria.android.ui.activities.UserPetMedicalRecordPhotoViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class UserPetMedicalRecordPhotosFragment extends EditPhotosFragment {

    private UserPetMedicalRecordDataObject dataObject;
    /**
     * Maximum number of photos; the base class reads it through getPhotoLimit.
     */
    private int photoLimit = 10;

    public UserPetMedicalRecordPhotosFragment() {
    }

    public static UserPetMedicalRecordPhotosFragment newInstance(UserPetMedicalRecordDataObject dataObject) {
        UserPetMedicalRecordPhotosFragment fragment = new UserPetMedicalRecordPhotosFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", dataObject);
        fragment.setArguments(args);
        return fragment;
    }

    public UserPetMedicalRecordDataObject getDataObject() {
        return this.dataObject;
    }

    /**
     * Returns null when the fragment was created without a data object, and every hook below
     * checks for that.
     */
    public UserMedicalRecord getMedicalRecord() {
        if(getDataObject() != null) {
            return getDataObject().getMedicalRecord();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            dataObject = (UserPetMedicalRecordDataObject)getArguments().getSerializable("data");
        }
    }

    @Override
    protected int getPhotoLimit() {
        return photoLimit;
    }

    @Override
    protected List<Uri> getImageUrls() {
        if(getMedicalRecord() != null) {
            return getMedicalRecord().getImageUrls();
        }

        // A new empty list on each call, so nothing added to it is kept.
        return new ArrayList<Uri>();
    }

    @Override
    protected List<? extends Attachment> getAttachments() {
        if(getMedicalRecord() != null) {
            return getMedicalRecord().getAttachments();
        }

        // An empty list of the record's own attachment type is returned when there is no record.
        return new ArrayList<MedicalRecordAttachment>();
    }

    @Override
    protected Attachment newAttachment() {
        return new MedicalRecordAttachment();
    }

    @Override
    protected void addAttachment(Attachment attachment) {
        if(getMedicalRecord() != null) {
            // The cast holds for objects made by newAttachment. Any other Attachment subtype would
            // throw ClassCastException here.
            getMedicalRecord().getAttachments().add((MedicalRecordAttachment)attachment);
        }
    }

    @Override
    protected Attachment getAttachmentByUrl(Uri url) {
        if(getMedicalRecord() != null) {
            return getMedicalRecord().getAttachmentByUrl(url);
        }

        return null;
    }

     @Override
    protected void viewImage(Attachment attachment) {
        if(getMedicalRecord() != null && attachment != null && getActivity() != null) {
            Intent viewImageIntent = new Intent(getActivity(), UserPetMedicalRecordPhotoViewerActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("data", this.getDataObject());

            // A local URI, when one is set, takes precedence over the attachment's remote URL as
            // the image to show.
            if(attachment.getLocalUri() != null) {
                bundle.putSerializable("url", attachment.getLocalUri().toString());
            }
            else {
                bundle.putSerializable("url", attachment.getUrl());
            }

            // Copied into an ArrayList because putParcelableArrayList needs one; the Uri elements
            // are Parcelable.
            bundle.putParcelableArrayList("com.renroria.android.images", new ArrayList<>(this.getImageUrls()));
            // Unlike the read-only viewer in UserPetMedicalRecordFragment, this viewer lets the
            // user delete images.
            bundle.putBoolean("show_delete", true);

            viewImageIntent.putExtras(bundle);

            getActivity().startActivity(viewImageIntent);
        }
    }

}
