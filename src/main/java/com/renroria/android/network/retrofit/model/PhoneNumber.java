/*
 * Gson fills these two fields from the "UserId" and "PhoneNumber" keys; the number stays a plain
 * string with no parsing or formatting, and a missing user id reads as 0.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's phone number, kept as typed. Serializable, because UserMedicalRecord holds one.
 */
public class PhoneNumber implements Serializable {

    @SerializedName("UserId")
    private int userId;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
