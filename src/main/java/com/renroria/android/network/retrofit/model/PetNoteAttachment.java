/*
 * Holds one attachment of a pet note as exchanged with the server through Gson field names, plus
 * two local-only fields: the string form of a device URI and a deleted flag. An attachment counts
 * as uploaded once its server URL is non-empty. markUploaded copies all five server fields from
 * the server's copy of the record onto this one, clears the local URI and resets the deleted flag.
 * The object can pass between Android components as a Parcelable, with writeToParcel and the
 * private Parcel constructor using the same field order.
 */
package com.renroria.android.network.retrofit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.StringUtils;

import java.util.Date;

public class PetNoteAttachment implements Parcelable {

    @SerializedName("PetNoteAttachmentId")
    private int petNoteAttachmentId;

    @SerializedName("Type")
    private String type;

    @SerializedName("AttachmentIdExt")
    private String attachmentIdExt;

    @SerializedName("DateEntered")
    private Date dateEntered;

    @SerializedName("Url")
    private String url;




    // Not server attributes. Used only locally
    protected String localUri;
    /**
     * Set through setDeleted and always cleared again by markUploaded; it travels in a parcel as a
     * single byte.
     */
    protected boolean deleted;

    public PetNoteAttachment() { super(); }

    public int getPetNoteAttachmentId()
    {
        return petNoteAttachmentId;
    }

    public void setPetNoteAttachmentId(int petNoteAttachmentId)
    {
        this.petNoteAttachmentId = petNoteAttachmentId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getAttachmentIdExt()
    {
        return attachmentIdExt;
    }

    public void setAttachmentIdExt(String attachmentIdExt)
    {
        this.attachmentIdExt = attachmentIdExt;
    }

    public Date getDateEntered()
    {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered)
    {
        this.dateEntered = dateEntered;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * The URI is kept as its string form and parsed again on each call, so null stays null and a
     * stored value comes back as a fresh Uri.
     */
    public Uri getLocalUri() {
        return localUri == null ? null : Uri.parse(localUri);
    }

    public void setLocalUri(Uri localUri) {
        if (localUri != null) {
            this.localUri = localUri.toString();
        } else {
            this.localUri = null;
        }
    }

    /**
     * Depends only on the server URL passing StringUtils.isEmpty as non-empty; a local URI alone
     * never makes an attachment count as uploaded.
     */
    public boolean isUploaded() {
        return !StringUtils.isEmpty(getUrl());
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * A null argument leaves this object untouched; otherwise the id, type, external id, date and
     * URL are copied from it, and getLocalUri returns null afterwards.
     */
    public void markUploaded(PetNoteAttachment attachment) {
        if (attachment == null) return;
        this.setAttachmentIdExt(attachment.getAttachmentIdExt());
        this.setDateEntered(attachment.getDateEntered());
        this.setLocalUri(null);
        this.setPetNoteAttachmentId(attachment.getPetNoteAttachmentId());
        this.setType(attachment.getType());
        this.setUrl(attachment.getUrl());
        this.setDeleted(false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.petNoteAttachmentId);
        dest.writeString(this.type);
        dest.writeString(this.attachmentIdExt);
        // Dates travel as epoch milliseconds, with -1 written for a null date and read back as
        // null by the Parcel constructor.
        dest.writeLong(this.dateEntered != null ? this.dateEntered.getTime() : -1);
        dest.writeString(this.url);
        dest.writeString(this.localUri);
        // The boolean is packed as one byte, 1 for true and 0 for false.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing the order on one side
     * only would shift every later value.
     */
    private PetNoteAttachment(Parcel in) {
        this.petNoteAttachmentId = in.readInt();
        this.type = in.readString();
        this.attachmentIdExt = in.readString();
        long tmpDateEntered = in.readLong();
        this.dateEntered = tmpDateEntered == -1 ? null : new Date(tmpDateEntered);
        this.url = in.readString();
        this.localUri = in.readString();
        this.deleted = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild attachments from a Parcel, and to allocate arrays of them.
     */
    public static final Parcelable.Creator<PetNoteAttachment> CREATOR = new Parcelable.Creator<PetNoteAttachment>() {
        @Override
        public PetNoteAttachment createFromParcel(Parcel source) {
            return new PetNoteAttachment(source);
        }

        @Override
        public PetNoteAttachment[] newArray(int size) {
            return new PetNoteAttachment[size];
        }
    };
}
