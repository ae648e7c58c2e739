/*
 * Attachment whose generic getId and setId use a primitive MedicalRecordAttachmentId field, which
 * stays 0 when the JSON omits it.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class MedicalRecordAttachment extends Attachment {

  @SerializedName("MedicalRecordAttachmentId")
  private int medicalRecordAttachmentId;

  @Override
  public int getId() {
    return medicalRecordAttachmentId;
  }

  @Override
  public void setId(int id) {
    medicalRecordAttachmentId = id;
  }
}
