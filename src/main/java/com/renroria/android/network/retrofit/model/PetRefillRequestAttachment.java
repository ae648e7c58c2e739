/*
 * Attachment subtype for refill requests whose id is read and written under the JSON key
 * AttachmentId and exposed through the getId and setId overrides.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class PetRefillRequestAttachment extends Attachment {

    @SerializedName("AttachmentId")
    private int petRefillRequestAttachmentId;

    public PetRefillRequestAttachment() {
        super();
    }

    @Override
    public int getId() {
        return petRefillRequestAttachmentId;
    }

    @Override
    public void setId(int petRefillRequestAttachmentId)
    {
        this.petRefillRequestAttachmentId = petRefillRequestAttachmentId;
    }
}
