/*
 * Holds the email address and password that Gson writes as the login body under the EmailAddress
 * and Password keys; it has no setters, so both values are fixed once the object is constructed.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the email and password login (POST /accesstokens/login).
 */
public class AccessTokenRequest {

    @SerializedName("EmailAddress")
    private String emailAddress;

    @SerializedName("Password")
    private String password;

    public AccessTokenRequest(String emailAddress, String password) {
        this.emailAddress = emailAddress;
        this.password = password;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPassword() {
        return password;
    }
}
