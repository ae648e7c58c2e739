// Stand-in for Firebase Authentication's AuthCredential (see FirebaseAuth): the provider and the
// tokens a sign-in would present.
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    private final String idToken;
    private final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getProvider() {
        return provider;
    }

    String idToken() {
        return idToken;
    }
}
