/*
 * Attachment whose generic id accessors use a boxed InsuranceClaimAttachmentId field.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class InsuranceClaimAttachment extends Attachment {

  @SerializedName("InsuranceClaimAttachmentId")
  private Integer insuranceClaimAttachmentId;

  @Override
  public int getId() {
    // A missing id, such as one absent from the JSON, reads as 0 instead of failing on unboxing.
    return insuranceClaimAttachmentId != null ? insuranceClaimAttachmentId : 0;
  }

  @Override
  public void setId(int id) {
    this.insuranceClaimAttachmentId = id;
  }
}
