/*
 * Serializable holder that pairs a UserMedicalRecord with a pet id so both travel together as one
 * intent extra between the medical record screens.
 */
package com.renroria.android.ui.activities;

import com.renroria.android.network.retrofit.model.UserMedicalRecord;

import java.io.Serializable;

public class UserPetMedicalRecordDataObject implements Serializable {

    private UserMedicalRecord medicalRecord;
    /**
     * Stays 0 when the no-argument constructor is used and setPetId is never called.
     */
    private int petId;

    public UserPetMedicalRecordDataObject() {}

    public UserPetMedicalRecordDataObject(UserMedicalRecord medicalRecord, int petId) {
        setMedicalRecord(medicalRecord);
        setPetId(petId);
    }

    public UserMedicalRecord getMedicalRecord() {
        return medicalRecord;
    }

    public void setMedicalRecord(UserMedicalRecord medicalRecord) {
        this.medicalRecord = medicalRecord;
    }

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }
}
