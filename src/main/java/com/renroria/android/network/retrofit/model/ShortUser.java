package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The short form of a user that other records name (pet owner, note author, family member,
 * reminder creator). Serializable, because parcels carry it with writeSerializable.
 */
public class ShortUser implements Serializable {

    @SerializedName("UserId")
    private int userId;

    @SerializedName("Name")
    private String name;

    @SerializedName("EmailAddress")
    private String email;

    public ShortUser() {
    }

    /**
     * Copies the id, the full name and the email of the given user, which must not be null.
     */
    public ShortUser(User user) {
        this.userId = user.getUserId();
        this.name = user.getName();
        this.email = user.getEmail();
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
