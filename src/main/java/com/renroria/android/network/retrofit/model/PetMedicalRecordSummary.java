/*
 * Per-pet, per-practice tally of medical record counts, both total and unread, for five kinds of
 * record, read by Gson from the annotated keys. Each has method turns one count into a boolean by
 * testing for a value above zero. Two aggregate methods combine them: hasUnreadItems checks all
 * five unread counts, and hasItems checks four of the totals.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PetMedicalRecordSummary implements Serializable{

    @SerializedName("PracticeId")
    private int practiceId;

    @SerializedName("PetId")
    private int petId;

    @SerializedName("Name")
    private String name;

    @SerializedName("LatestDate")
    private Date latestDate;

    @SerializedName("NoteCount")
    private int noteCount;

    @SerializedName("LabWorkCount")
    private int labWorkCount;

    @SerializedName("VaccineCount")
    private int vaccineCount;

    @SerializedName("PrescriptionCount")
    private int prescriptionCount;

    /**
     * Gson fills this field from the annotation's key, spelled DigitialImageCount, not from the
     * field name; if that key is changed, the field stays at 0.
     */
    @SerializedName("DigitialImageCount")
    private int digitalImageCount;

    @SerializedName("UnreadNoteCount")
    private int unreadNoteCount;

    @SerializedName("UnreadLabWorkCount")
    private int unreadLabWorkCount;

    @SerializedName("UnreadVaccineCount")
    private int unreadVaccineCount;

    @SerializedName("UnreadPrescriptionCount")
    private int unreadPrescriptionCount;

    /**
     * Read from the key UnreadDigitialImageCount, whose spelling differs from the field name; only
     * the annotation decides which JSON value lands here.
     */
    @SerializedName("UnreadDigitialImageCount")
    private int unreadDigitalImageCount;

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getLatestDate() {
        return latestDate;
    }

    public void setLatestDate(Date latestDate) {
        this.latestDate = latestDate;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getLabWorkCount() {
        return labWorkCount;
    }

    public void setLabWorkCount(int labWorkCount) {
        this.labWorkCount = labWorkCount;
    }

    public int getVaccineCount() {
        return vaccineCount;
    }

    public void setVaccineCount(int vaccineCount) {
        this.vaccineCount = vaccineCount;
    }

    public int getPrescriptionCount() {
        return prescriptionCount;
    }

    public void setPrescriptionCount(int prescriptionCount) {
        this.prescriptionCount = prescriptionCount;
    }

    public int getDigitalImageCount() {
        return digitalImageCount;
    }

    public void setDigitalImageCount(int digitalImageCount) {
        this.digitalImageCount = digitalImageCount;
    }

    /**
     * True as soon as any one of the five unread counts is positive; with unread counts 0, 0, 2,
     * 0, 0 in declaration order, the vaccine check makes it true.
     */
    public boolean hasUnreadItems() {
        return hasUnreadMedicalNotes() || hasUnreadLabWork() || hasUnreadVaccines()
                || hasUnreadPrescriptions() || hasUnreadDigitalImages();
    }

    /**
     * Checks notes, lab work, vaccines and prescriptions only; digitalImageCount is not consulted,
     * so a summary whose only nonzero count is digital images returns false.
     */
    public boolean hasItems() {
        return hasMedicalNotes() || hasLabWork() || hasVaccines() || hasPrescriptions();
    }

    public boolean hasUnreadMedicalNotes() {
        // Compares the count with zero, so zero and any negative value both read as none; the
        // other has methods follow the same rule.
        return unreadNoteCount > 0;
    }

    public boolean hasMedicalNotes() {
        return noteCount > 0;
    }

    public boolean hasUnreadLabWork() {
        return unreadLabWorkCount > 0;
    }

    public boolean hasLabWork() {
        return labWorkCount > 0;
    }

    public boolean hasUnreadVaccines() {
        return unreadVaccineCount > 0;
    }

    public boolean hasVaccines() {
        return vaccineCount > 0;
    }

    public boolean hasUnreadPrescriptions() {
        return unreadPrescriptionCount > 0;
    }

    public boolean hasPrescriptions() {
        return prescriptionCount > 0;
    }

    public boolean hasUnreadDigitalImages() {
        return unreadDigitalImageCount > 0;
    }

    public int getUnreadNoteCount() {
        return unreadNoteCount;
    }

    public void setUnreadNoteCount(int unreadNoteCount) {
        this.unreadNoteCount = unreadNoteCount;
    }

    public int getUnreadLabWorkCount() {
        return unreadLabWorkCount;
    }

    public void setUnreadLabWorkCount(int unreadLabWorkCount) {
        this.unreadLabWorkCount = unreadLabWorkCount;
    }

    public int getUnreadVaccineCount() {
        return unreadVaccineCount;
    }

    public void setUnreadVaccineCount(int unreadVaccineCount) {
        this.unreadVaccineCount = unreadVaccineCount;
    }

    public int getUnreadPrescriptionCount() {
        return unreadPrescriptionCount;
    }

    public void setUnreadPrescriptionCount(int unreadPrescriptionCount) {
        this.unreadPrescriptionCount = unreadPrescriptionCount;
    }

    public int getUnreadDigitalImageCount() {
        return unreadDigitalImageCount;
    }

    public void setUnreadDigitalImageCount(int unreadDigitalImageCount) {
        this.unreadDigitalImageCount = unreadDigitalImageCount;
    }
}
