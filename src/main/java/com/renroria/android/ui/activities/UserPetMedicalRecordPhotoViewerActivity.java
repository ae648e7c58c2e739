/*
 * Extends the shared photo viewer for one medical record's attachments. It reads the data object
 * from the intent and allows deletion only when that object and a url exist. On delete it marks
 * the matching attachment and hands the updated object back to UserPetMedicalRecordPhotosActivity.
 */
package com.renroria.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.UserMedicalRecord;

public class UserPetMedicalRecordPhotoViewerActivity extends PhotoViewerActivity {

    public static final String PARAM_DATA = "data";
    private UserPetMedicalRecordDataObject dataObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The data object is read before super.onCreate runs
        if (getIntent().hasExtra(PARAM_DATA)) {
            dataObject = (UserPetMedicalRecordDataObject) getIntent().getSerializableExtra(PARAM_DATA);
        } else {
            dataObject = null;
        }

        // super.onCreate comes last, so any call to getDataObject or isShowDeleteButton made
        // during the parent's setup already sees the object.
        super.onCreate(savedInstanceState);
    }

    public UserPetMedicalRecordDataObject getDataObject() {
        return dataObject;
    }

    public UserMedicalRecord getMedicalRecord() {
        if (getDataObject() != null) {
            return getDataObject().getMedicalRecord();
        }

        return null;
    }

    @Override
    protected void deleteAttachment(String url) {
        // Go back to the medicalRecord photos activity and refresh it
        if (getMedicalRecord() == null || url == null) {
            return;
        }

        // Looked up by url in the record; the deleted flag is set on the attachment itself, so the
        // change travels inside the data object sent below.
        Attachment attachment = getMedicalRecord().getAttachmentByUrl(url);
        attachment.setDeleted(true);
        if (attachment.getLocalUri() != null) {
            // Attachments with a local uri are removed outright
            getMedicalRecord().getAttachments().remove(attachment);
        }

        // Go to the photos activity with this data object
        Intent intent = new Intent(this, UserPetMedicalRecordPhotosActivity.class);
        // With CLEAR_TOP, if the photos activity is already in the task, the activities above it
        // are closed and it receives this intent with the updated object.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putSerializable(UserPetMedicalRecordPhotosActivity.PARAM_DATA, getDataObject());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean isShowDeleteButton() {
        // showDeleteButton is inherited; a data object and a url are both required on top of it.
        return getDataObject() != null && getUrl() != null && showDeleteButton;
    }
}
