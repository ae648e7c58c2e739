package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of every login: the token the API expects in the X-VV-Access-Token header, and the user
 * it was issued to. User.loginUser keeps both.
 */
public class AccessToken {

    @SerializedName("AccessTokenId")
    private String accessTokenId;

    @SerializedName("User")
    private User user;

    public String getAccessTokenId() {
        return accessTokenId;
    }

    public void setAccessTokenId(String accessTokenId) {
        this.accessTokenId = accessTokenId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
