package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's feedback about the app. Serializable, because SubmitFeedbackJob persists it with the
 * job until it is sent.
 */
public class Feedback implements Serializable {

    @SerializedName("UserId")
    private int userId;

    @SerializedName("Message")
    private String message;

    public Feedback(int userId, String message) {
        this.userId = userId;
        this.message = message;
    }

    public int getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }
}
