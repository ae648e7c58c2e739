package com.norvavo.android.session.packet;

import com.norvavo.android.notification.UploadNotification;
import com.norvavo.android.util.FileUploadRequest;

/**
 * Adds up the bytes of one batch of attachment uploads and shows the total progress in the upload
 * notification.
 */
public class AttachmentUploadProgress implements FileUploadRequest.FileUploadProgressCallback {

  final int totalSize;
  int uploadedSize;
  final UploadNotification notification;

  public AttachmentUploadProgress(int totalSize) {
    this.totalSize = totalSize;
    this.notification = new UploadNotification();
  }

  @Override
  public synchronized void onBytesUploaded(int bytes) {
    uploadedSize += bytes;
    notification.setProgress(uploadedSize, totalSize);
  }
}
