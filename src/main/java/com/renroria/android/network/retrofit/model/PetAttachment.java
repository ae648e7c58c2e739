/*
 * Attachment owned by a pet, whose generic id accessors read and write the value stored under the
 * PetAttachmentId key.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class PetAttachment extends Attachment {

    @SerializedName("PetAttachmentId")
    private int petAttachmentId;

    @Override
    public int getId() {
        return petAttachmentId;
    }

    @Override
    public void setId(int id) {
        this.petAttachmentId = id;
    }
}
