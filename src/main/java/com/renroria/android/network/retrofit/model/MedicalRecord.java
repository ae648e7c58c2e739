/*
 * Gson-mapped pair holding a user medical record and a pet medical record summary, either of which
 * may be absent.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MedicalRecord implements Serializable {

  @SerializedName("UserMedicalRecord")
  private UserMedicalRecord userMedicalRecord;

  @SerializedName("PetMedicalRecordSummary")
  private PetMedicalRecordSummary petMedicalRecordSummary;

  public UserMedicalRecord getUserMedicalRecord() {
    return userMedicalRecord;
  }

  public void setUserMedicalRecord(UserMedicalRecord userMedicalRecord) {
    this.userMedicalRecord = userMedicalRecord;
  }

  public PetMedicalRecordSummary getPetMedicalRecordSummary() {
    return petMedicalRecordSummary;
  }

  public void setPetMedicalRecordSummary(PetMedicalRecordSummary petMedicalRecordSummary) {
    this.petMedicalRecordSummary = petMedicalRecordSummary;
  }

  /**
   * The pet summary takes precedence: when it is present its answer is returned even if the user
   * record has unread items; with neither present the result is false.
   */
  public boolean hasUnreadItems() {
    return getPetMedicalRecordSummary() != null ? getPetMedicalRecordSummary().hasUnreadItems()
        : getUserMedicalRecord() != null ? getUserMedicalRecord().hasUnreadItems() : false ;
  }
}
