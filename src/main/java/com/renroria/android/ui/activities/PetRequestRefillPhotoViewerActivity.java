/*
 * Shows the photos attached to a refill request and lets the user delete one. onCreate reads the
 * request data object from the intent before the base onCreate runs, because the base onCreate
 * calls isShowDeleteButton, which depends on that object. A delete changes the request in place,
 * puts the whole data object into a RESULT_OK result under the same key it came in with, and
 * closes the screen.
 */
package com.renroria.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.PetRefillRequest;

public class PetRequestRefillPhotoViewerActivity extends PhotoViewerActivity {
    private PetRequestRefillDataObject dataObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, or isShowDeleteButton would see a null data object and
        // hide the delete button.
        if (getIntent().hasExtra("com.renroria.android.refillRequestData")) {
            this.dataObject = (PetRequestRefillDataObject) getIntent().getSerializableExtra(
                    "com.renroria.android.refillRequestData");
        } else {
            this.dataObject = null;
        }
        super.onCreate(savedInstanceState);
    }

    public PetRequestRefillDataObject getDataObject() {
        return dataObject;
    }

    public PetRefillRequest getRequest() {
        if (getDataObject() != null) {
            return getDataObject().getRequest();
        }
        return null;
    }

    @Override
    protected void deleteAttachment(String url) {
        if ((getRequest() != null) && (url != null)) {
            //delete attachment
            Attachment attach = getRequest().getAttachmentByUrl(url);
            attach.setDeleted(true);
            // An attachment that has a local URI is taken out of the list. Any other attachment
            // stays in the list with its deleted flag set.
            if (attach.getLocalUri() != null) {
                getRequest().getAttachments().remove(attach);
            }

            // The caller gets back the changed data object, not only the URL that was deleted.
            Intent intent = new Intent();
            intent.putExtra("com.renroria.android.refillRequestData", getDataObject());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected boolean isShowDeleteButton() {
        // Shows the button only when all three hold: a data object was passed, a URL was given,
        // and the show_delete extra was true.
        return (getDataObject() != null) && (getUrl() != null) && this.showDeleteButton;
    }
}
