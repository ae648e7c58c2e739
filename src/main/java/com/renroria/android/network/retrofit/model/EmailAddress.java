package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * One of a user's email addresses. The id is given by the server and addresses the update.
 */
public class EmailAddress {

    @SerializedName("EmailAddressId")
    private int emailAddressId;

    @SerializedName("EmailAddress")
    private String emailAddress;

    public int getEmailAddressId() {
        return emailAddressId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
