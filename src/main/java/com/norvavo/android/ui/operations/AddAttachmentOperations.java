package com.norvavo.android.ui.operations;

/**
 * The ways a report screen can add an attachment.
 */
public interface AddAttachmentOperations {

    void addFromGallery();

    void takeScreenshot();

    void takeVideo();

    void takePhoto();

    /**
     * Called by the add button of the attachments list.
     */
    void onAddButtonClicked();
}
