/*
 * Describes a request to refill a pet's medicine, read from and sent to the server by Gson. A new
 * request is stamped with the current time, and the attachment list is created empty on first
 * access so callers can add to it. Attachments are turned into images two ways: getImageUrls lists
 * one URI per usable attachment, preferring the server URL over the local one, and
 * getAttachmentByUrl finds the attachment whose server URL or local URI matches a given string or
 * Uri. The medicine and prescription ids are nullable and read back as 0 when absent.
 */
package com.renroria.android.network.retrofit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PetRefillRequest implements Serializable {

    @SerializedName("UserId")
    private int userId;

    @SerializedName("PetId")
    private int petId;

    @SerializedName("PetRefillRequestId")
    private int petRefillRequestId;

    @SerializedName("PracticeId")
    private int practiceId;

    /**
     * Boxed, so it can be null; getMedicineId reports null as 0.
     */
    @SerializedName("MedicineId")
    private Integer medicineId;

    @SerializedName("PetPrescriptionId")
    private Integer petPrescriptionId;

    @SerializedName("MedicineName")
    private String medicineName;

    @SerializedName("Notes")
    private String notes;

    @SerializedName("DateEntered")
    private Date dateEntered;

    /**
     * Public and also reached through getAttachments, which replaces null with an empty list;
     * reading the field directly can still give null.
     */
    @SerializedName("Attachments")
    public List<PetRefillRequestAttachment> attachments;

    @SerializedName("Complete")
    private boolean complete;

    /**
     * Boxed like the two ids above, but its getter returns it unchanged, so callers may receive
     * null.
     */
    @SerializedName("DeliveryMethodId")
    private Integer deliveryMethodId;

    private String practiceName;


    public PetRefillRequest()
    {
        super();
        // When Gson builds a request through this no-arg constructor, a DateEntered value in the
        // JSON then replaces this default.
        this.setDateEntered(new Date());
    }

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public int getPetId()
    {
        return petId;
    }

    public void setPetId(int petId)
    {
        this.petId = petId;
    }

    public int getPetRefillRequestId()
    {
        return petRefillRequestId;
    }

    public void setPetRefillRequestId(int petRefillRequestId)
    {
        this.petRefillRequestId = petRefillRequestId;
    }

    public int getPracticeId()
    {
        return practiceId;
    }

    public void setPracticeId(int practiceId)
    {
        this.practiceId = practiceId;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public Date getDateEntered()
    {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered)
    {
        this.dateEntered = dateEntered;
    }

    public boolean isComplete()
    {
        return complete;
    }

    public void setComplete(boolean complete)
    {
        this.complete = complete;
    }

    /**
     * Stores an empty list on the first call when none exists, so the result is never null and
     * items added to it stay on this request.
     */
    public List<PetRefillRequestAttachment> getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    public void setAttachments(List<PetRefillRequestAttachment> attachments) {
        this.attachments = attachments;
    }


    public String getMedicineName()
    {
        return medicineName;
    }

    public void setMedicineName(String medicineName)
    {
        this.medicineName = medicineName;
    }

    /**
     * Null becomes 0, so callers cannot tell an absent medicine id from an id of 0.
     */
    public int getMedicineId() {
        return this.medicineId == null ? 0 : this.medicineId;
    }

    public void setMedicineId(Integer medicineId) {
        this.medicineId = medicineId;
    }

    public int getPetPrescriptionId() {
        return this.petPrescriptionId == null ? 0 : this.petPrescriptionId;
    }

    public void setPetPrescriptionId(Integer petPrescriptionId) {
        this.petPrescriptionId = petPrescriptionId;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    /**
     * Each attachment adds at most one URI: its server URL if set, otherwise its local URI; null
     * or deleted attachments and ones with neither are skipped. Example: A with URL "u", B with
     * only a local URI, C deleted with a URL gives [u, B's local URI].
     */
    public List<Uri> getImageUrls() {
        List<Uri> imageUris;
        if (this.getAttachments() == null || this.getAttachments().size() == 0)
            return new ArrayList<>();
        imageUris = new ArrayList<>();
        for (PetRefillRequestAttachment attachment : this.getAttachments()) {
            if (attachment != null && attachment.getUrl() != null && !attachment.isDeleted())
                imageUris.add(Uri.parse(attachment.getUrl()));
            else if (attachment != null && attachment.getLocalUri() != null && !attachment.isDeleted())
                imageUris.add(attachment.getLocalUri());
        }
        return imageUris;
    }

    /**
     * A string that StringUtils.isEmpty rejects returns null at once; any other string is parsed
     * and searched by the Uri overload, so both forms compare the same way.
     */
    public PetRefillRequestAttachment getAttachmentByUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return getAttachmentByUrl(Uri.parse(url));
    }

    /**
     * A match on either the server URL or the local URI counts, compared as strings; the first
     * match in list order wins, and null is returned when none match.
     */
    public PetRefillRequestAttachment getAttachmentByUrl(Uri url) {
        if (url == null) {
            return null;
        }
        //Because url param could be stored locally or from server we need to
        //interrogate all urls and localuris from attachments to determine a match
        for (PetRefillRequestAttachment attachment : getAttachments()) {
            if ((attachment != null
                    && attachment.getUrl() != null
                    && attachment.getUrl().equals(url.toString()))
                    || (attachment != null
                    && attachment.getLocalUri() != null
                    && attachment.getLocalUri().toString().equals(url.toString()))) {
                return attachment;
            }
        }
        return null;
    }

    public Integer getDeliveryMethodId() {
        return deliveryMethodId;
    }

    public void setDeliveryMethodId(Integer deliveryMethodId) {
        this.deliveryMethodId = deliveryMethodId;
    }
}
