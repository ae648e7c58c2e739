/*
 * Gson payload carrying old and new passwords under the keys OldPassword and NewPassword.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {
    @SerializedName("OldPassword")
    public String oldPassword;
    @SerializedName("NewPassword")
    public String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
