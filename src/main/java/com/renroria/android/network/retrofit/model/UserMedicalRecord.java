/*
 * Gson-mapped, Serializable medical record with user and pet ids, entry, modification and extra
 * entry dates, title, text, practice name, phone number and a list of attachments. getAttachments
 * never returns null, and getImageUrls and both getAttachmentByUrl overloads walk that list, the
 * String overload parsing to a Uri and delegating to the Uri overload.
 */
package com.renroria.android.network.retrofit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserMedicalRecord implements Serializable {
    @SerializedName("UserId")
    private int userId;

    @SerializedName("PetId")
    private int petId;

    @SerializedName("DateEntered")
    private Date dateEntered;

    @SerializedName("DateModified")
    private Date dateModified;

    @SerializedName("DateEnteredExt")
    private Date dateEnteredExt;

    @SerializedName("Text")
    private String text;

    @SerializedName("PetMedicalRecordId")
    private int petMedicalRecordId;

    @SerializedName("Title")
    private String title;

    @SerializedName("PracticeName")
    private String practiceName;

    @SerializedName("PhoneNumber")
    private PhoneNumber phoneNumber;

    /**
     * Left null when the JSON has no Attachments key, until getAttachments replaces it.
     */
    @SerializedName("Attachments")
    public List<MedicalRecordAttachment> attachments;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }

    public Date getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public Date getDateEnteredExt() {
        return dateEnteredExt;
    }

    public void setDateEnteredExt(Date dateEnteredExt) {
        this.dateEnteredExt = dateEnteredExt;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPetMedicalRecordId() {
        return petMedicalRecordId;
    }

    public void setPetMedicalRecordId(int petMedicalRecordId) {
        this.petMedicalRecordId = petMedicalRecordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public List<MedicalRecordAttachment> getAttachments() {
        // Creates and stores an empty list on first use when the field is null, so callers always
        // get a list and anything they add to it is kept.
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    public void setAttachments(List<MedicalRecordAttachment> attachments) {
        this.attachments = attachments;
    }

    public List<Uri> getImageUrls() {
        List<Uri> urls = new ArrayList<Uri>();
        if (getAttachments() != null && getAttachments().size() != 0) {
            // Each non-deleted attachment yields at most one entry, its remote URL parsed to a Uri
            // if set, else its local Uri; one with neither is skipped. For a list of [url plus
            // local Uri, deleted with url, local Uri only] the result is the parsed url, then the
            // third item's local Uri.
            for (MedicalRecordAttachment medicalRecordAttachment : getAttachments()) {

                if (medicalRecordAttachment != null && medicalRecordAttachment.getUrl() != null && !medicalRecordAttachment.isDeleted()) {
                    urls.add(Uri.parse(medicalRecordAttachment.getUrl()));
                } else if (medicalRecordAttachment != null && medicalRecordAttachment.getLocalUri() != null && !medicalRecordAttachment.isDeleted()) {
                    urls.add(medicalRecordAttachment.getLocalUri());
                }
            }
        }
        return urls;
    }

    public MedicalRecordAttachment getAttachmentByUrl(String url) {
        // A string that StringUtils.isEmpty reports as empty returns null before any parsing.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return getAttachmentByUrl(Uri.parse(url));
    }

    public MedicalRecordAttachment getAttachmentByUrl(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Returns the first attachment in list order whose remote URL or local Uri string equals
        // uri.toString(); unlike getImageUrls, deleted attachments are not excluded here.
        for (MedicalRecordAttachment attachment : getAttachments()) {

            if ((attachment != null) && ((attachment.getUrl() != null) && (attachment.getUrl().equals(uri.toString()))
                    || (attachment.getLocalUri() != null) && (attachment.getLocalUri().toString().equals(uri.toString())))) {
                return attachment;
            }
        }
        return null;
    }

    public boolean hasUnreadItems() {
        // Always false; no field is consulted.
        return false;
    }
}
