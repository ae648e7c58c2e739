/*
 * Serializable holder for one email address, set through the convenience constructor or the
 * setter.
 */
package com.renroria.android.network.retrofit.model;

import java.io.Serializable;

public class SimpleMedicalRecordShare implements Serializable {
    /**
     * Without SerializedName, Gson's default naming keys this field as EmailAddress.
     */
    private String EmailAddress;

    public SimpleMedicalRecordShare() {
    }

    public SimpleMedicalRecordShare(String emailAddress) {
        this();
        this.setEmailAddress(emailAddress);
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }
}
