/*
 * Abstract base for an attachment that tracks both its server copy (url, external id, entry date)
 * and a local content Uri held until upload, with subclasses supplying the numeric id. An
 * attachment counts as uploaded once it has a non-empty url. markUploaded copies the server's
 * reply onto this object and drops the local Uri, and getAttachmentUri prefers the server url over
 * the local one, returning nothing once the attachment is marked deleted.
 */
package com.renroria.android.network.retrofit.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public abstract class Attachment implements Serializable {

    @SerializedName("Type")
    protected String type;

    @SerializedName("AttachmentIdExt")
    protected String attachmentIdExt;
    @SerializedName("DateEntered")
    protected Date dateEntered;
    @SerializedName("Url")
    protected String url;

    /**
     * Kept as a String because android.net.Uri is not Serializable; the getter and setter convert
     * to and from Uri.
     */
    protected String localUri;

    protected boolean deleted;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttachmentIdExt() {
        return attachmentIdExt;
    }

    public void setAttachmentIdExt(String attachmentIdExt) {
        this.attachmentIdExt = attachmentIdExt;
    }

    public Date getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Uri getLocalUri() {
        if (null == localUri) {
            return null;
        } else {
            return Uri.parse(localUri);
        }
    }

    public void setLocalUri(Uri uri) {
        if (null != uri) {
            this.localUri = uri.toString();
        } else {
            this.localUri = null;
        }
    }

    public abstract int getId();

    public abstract void setId(int id);

    public boolean isUploaded() {
        return !StringUtils.isEmpty(getUrl());
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void markUploaded(final Attachment updatedAttachment) {
        // A null reply is ignored. Otherwise every server field, including the id through the
        // subclass's setId, is overwritten and deleted is reset to false, so isUploaded then
        // depends only on the reply's url.
        if (null == updatedAttachment) {
            return;
        }

        this.setAttachmentIdExt(updatedAttachment.getAttachmentIdExt());
        this.setDateEntered(updatedAttachment.getDateEntered());
        this.setLocalUri(null);
        this.setId(updatedAttachment.getId());
        this.setType(updatedAttachment.getType());
        this.setUrl(updatedAttachment.getUrl());
        this.setDeleted(false);
    }

    public Uri getAttachmentUri() {
        // The url is checked for null only, so an empty url is still returned as a Uri here, while
        // isUploaded treats it as not uploaded.
        if (null != this.getUrl() && !this.isDeleted()) {
            return Uri.parse(this.getUrl());
        } else if (null != this.getLocalUri() && !this.isDeleted()) {
            return this.getLocalUri();
        } else {
            return null;
        }
    }
}
