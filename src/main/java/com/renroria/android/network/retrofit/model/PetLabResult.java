/*
 * Lab result record for a pet, filled by Gson from the annotated keys and exposed through
 * IWebMedicalRecord. Through that interface, its title is the display text and its link is built
 * from the numeric result id and the caller's cid. The read flag is kept locally and reported
 * inverted as the unread state.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PetLabResult implements Serializable, IWebMedicalRecord {

    @SerializedName("PetLabResultId")
    private int petLabResultId;

    @SerializedName("LabResultText")
    private String labResultText;

    @SerializedName("LabResultType")
    private String labResultType;

    @SerializedName("LabResultTitle")
    private String labResultTitle;

    @SerializedName("DateEntered")
    private Date dateEntered;

    @SerializedName("DateEnteredExt")
    private Date dateEnteredExt;

    @SerializedName("DateModified")
    private Date dateModified;

    @SerializedName("Read")
    private boolean read;

    @SerializedName("UserNameExt")
    private String userNameExt;

    @SerializedName("LabResult")
    private String labResult;

    /**
     * Template with two %d slots, filled in order by the numeric result id and then cid.
     */
    private static final String URL = "https://my.vendor.example/Pet/LabResults/%d?cid=%d";

    public String getLabResultText() {
        return labResultText;
    }

    public void setLabResultText(String labResultText) {
        this.labResultText = labResultText;
    }

    public String getLabResultType() {
        return labResultType;
    }

    public void setLabResultType(String labResultType) {
        this.labResultType = labResultType;
    }

    public String getLabResultTitle() {
        return labResultTitle;
    }

    public void setLabResultTitle(String labResultTitle) {
        this.labResultTitle = labResultTitle;
    }

    public Date getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    public Date getDateEnteredExt() {
        return dateEnteredExt;
    }

    public void setDateEnteredExt(Date dateEnteredExt) {
        this.dateEnteredExt = dateEnteredExt;
    }

    @Override
    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getUserNameExt() {
        return userNameExt;
    }

    public void setUserNameExt(String userNameExt) {
        this.userNameExt = userNameExt;
    }

    public String getLabResult() {
        return labResult;
    }

    public void setLabResult(String labResult) {
        this.labResult = labResult;
    }

    public int getPetLabResultId() {
        return petLabResultId;
    }

    public void setPetLabResultId(int petLabResultId) {
        this.petLabResultId = petLabResultId;
    }

    @Override
    public String getText() {
        return getLabResultTitle();
    }

    @Override
    public String getUrl(int cid) {
        return String.format(URL, getPetLabResultId(), cid);
    }

    @Override
    public boolean isUnread() {
        return !read;
    }

    @Override
    public void setRead(boolean read) {
        this.read = read;
    }
}
