/*
 * Links a reminder to one contact by contactId, alongside its own access id, both mapped through
 * Gson SerializedName keys.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserPetReminderAccess implements Serializable {

    @SerializedName("UserPetReminderAccessId")
    private int userPetReminderAccessId;
    @SerializedName("ContactId")
    protected int contactId;

    public UserPetReminderAccess() {
        super();
    }

    /**
     * Chains to the no-argument constructor, then sets contactId through its setter;
     * userPetReminderAccessId stays 0 until set.
     */
    public UserPetReminderAccess(int contactId) {
        this();
        this.setContactId(contactId);
    }

    public int getUserPetReminderAccessId() {
        return userPetReminderAccessId;
    }

    public void setUserPetReminderAccessId(int userPetReminderAccessId) {
        this.userPetReminderAccessId = userPetReminderAccessId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

}
