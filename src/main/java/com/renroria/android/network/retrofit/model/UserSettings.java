/*
 * Holds the user's notification switches for text, email and push, mapped from the JSON keys Text,
 * Email and Push; a missing key leaves its switch false.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class UserSettings {

    @SerializedName("Text")
    private boolean smsNotificationsEnabled;
    @SerializedName("Email")
    private boolean emailNotificationsEnabled;
    @SerializedName("Push")
    private boolean pushNotificationsEnabled;

    /**
     * Getters here lack the is or get prefix and this one is capitalised; Gson reads the fields
     * directly, so these names do not change the JSON.
     */
    public boolean PushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled) {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
    }

    public boolean smsNotificationsEnabled() {
        return smsNotificationsEnabled;
    }

    public void setSmsNotificationsEnabled(boolean smsNotificationsEnabled) {
        this.smsNotificationsEnabled = smsNotificationsEnabled;
    }

    public boolean emailNotificationsEnabled() {
        return emailNotificationsEnabled;
    }

    public void setEmailNotificationsEnabled(boolean emailNotificationsEnabled) {
        this.emailNotificationsEnabled = emailNotificationsEnabled;
    }
}
