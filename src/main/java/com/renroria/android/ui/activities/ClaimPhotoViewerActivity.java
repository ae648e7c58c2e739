package com.renroria.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.InsuranceClaimDetails;

/**
 * Shows one attachment of the claim details in "com.renroria.android.claimDetails". Deleting hands
 * the changed details back to the caller as the result.
 */
public class ClaimPhotoViewerActivity extends PhotoViewerActivity {

    private InsuranceClaimDetails claimDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because the base onCreate calls isShowDeleteButton.
        claimDetails = getIntent().getParcelableExtra("com.renroria.android.claimDetails");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void deleteAttachment(String url) {
        if (claimDetails == null || url == null) {
            return;
        }
        Attachment attachment = claimDetails.getAttachmentByUrl(url);
        if (attachment == null) {
            return;
        }
        // An uploaded attachment stays in the list flagged deleted, so the server learns of it; one
        // that only exists on the phone is dropped.
        attachment.setDeleted(true);
        if (attachment.getLocalUri() != null) {
            claimDetails.getAttachments().remove(attachment);
        }

        Intent intent = new Intent();
        intent.putExtra("com.renroria.android.claimDetails", claimDetails);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean isShowDeleteButton() {
        return claimDetails != null && getUrl() != null && showDeleteButton;
    }
}
