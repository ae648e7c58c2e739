// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-base): the Google account that
// Google's sign-in screen hands back. A run makes one as that screen would and hands it in with
// GoogleSignInApi.resultIntent (see Auth).
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public final class GoogleSignInAccount implements Serializable {

    private final String idToken;
    private final String email;

    public GoogleSignInAccount(String idToken, String email) {
        this.idToken = idToken;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
