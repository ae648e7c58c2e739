/*
 * Represents one digital image record for a pet, filled by Gson from the annotated keys and
 * exposed as a medical record through IWebMedicalRecord. Through that interface, usertext1
 * supplies the display text and the inverse of the read flag gives the unread state. The
 * interface's link is formatted from the external image id rather than the numeric id.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PetDigitalImage implements Serializable, IWebMedicalRecord {

    @SerializedName("PetDigitalImageId")
    private int petDigitalImageId;

    @SerializedName("DigitalImageTitle")
    private String digitalImageTitle;

    @SerializedName("ImageType")
    private String imageType;

    /**
     * Text id used only to build the link in getUrl, separate from the numeric petDigitalImageId.
     */
    @SerializedName("PetDigitalImageIdExt")
    private String petDigitalImageIdExt;

    @SerializedName("Usertext1")
    private String usertext1;

    @SerializedName("Usertext2")
    private String usertext2;

    @SerializedName("Usertext3")
    private String usertext3;

    @SerializedName("DateEntered")
    private Date dateEntered;

    @SerializedName("DateEnteredExt")
    private Date dateEnteredExt;

    @SerializedName("DateModified")
    private Date dateModified;

    /**
     * Stored as read, but the interface reports its inverse through isUnread.
     */
    @SerializedName("Read")
    private boolean read;

    @SerializedName("UserNameExt")
    private String userNameExt;

    /**
     * Format template with one %s slot, filled only by getUrl with petDigitalImageIdExt.
     */
    private static final String URL = "http://imaging.vendor.example:8080/oviyam2/viewer.html?studyUID=%s";

    /**
     * @return the digitalImageTitle
     */
    public String getDigitalImageTitle() {
        return digitalImageTitle;
    }

    /**
     * @param digitalImageTitle the digitalImageTitle to set
     */
    public void setDigitalImageTitle(String digitalImageTitle) {
        this.digitalImageTitle = digitalImageTitle;
    }

    public String getPetDigitalImageIdExt() {
        return petDigitalImageIdExt;
    }

    public void setPetDigitalImageIdExt(String petDigitalImageIdExt) {
        this.petDigitalImageIdExt = petDigitalImageIdExt;
    }

    /**
     * @return the imageType
     */
    public String getImageType() {
        return imageType;
    }

    /**
     * @param imageType the imageType to set
     */
    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    /**
     * @return the dateEntered
     */
    public Date getDateEntered() {
        return dateEntered;
    }

    /**
     * @param dateEntered the dateEntered to set
     */
    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    /**
     * @return the dateEnteredExt
     */
    public Date getDateEnteredExt() {
        return dateEnteredExt;
    }

    /**
     * @param dateEnteredExt the dateEnteredExt to set
     */
    public void setDateEnteredExt(Date dateEnteredExt) {
        this.dateEnteredExt = dateEnteredExt;
    }

    /**
     * @return the dateModified
     */
    @Override
    public Date getDateModified() {
        return dateModified;
    }

    /**
     * @param dateModified the dateModified to set
     */
    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getUserNameExt() {
        return userNameExt;
    }

    public void setUserNameExt(String userNameExt) {
        this.userNameExt = userNameExt;
    }

    /**
     * @return the usertext1
     */
    public String getUsertext1() {
        return usertext1;
    }

    /**
     * @param usertext1 the usertext1 to set
     */
    public void setUsertext1(String usertext1) {
        this.usertext1 = usertext1;
    }

    /**
     * @return the usertext2
     */
    public String getUsertext2() {
        return usertext2;
    }

    /**
     * @param usertext2 the usertext2 to set
     */
    public void setUsertext2(String usertext2) {
        this.usertext2 = usertext2;
    }

    /**
     * @return the usertext3
     */
    public String getUsertext3() {
        return usertext3;
    }

    /**
     * @param usertext3 the usertext3 to set
     */
    public void setUsertext3(String usertext3) {
        this.usertext3 = usertext3;
    }

    /**
     * @return the petDigitalImageId
     */
    public int getPetDigitalImageId() {
        return petDigitalImageId;
    }

    /**
     * @param petDigitalImageId the petDigitalImageId to set
     */
    public void setPetDigitalImageId(int petDigitalImageId) {
        this.petDigitalImageId = petDigitalImageId;
    }

    @Override
    public String getText() {
        return getUsertext1();
    }

    @Override
    public String getUrl(int cid) {
        return String.format(URL,
                getPetDigitalImageIdExt());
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
