// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), a sign-in service that
// these machines can't reach. It signs in the person that the credential names: a Google ID token
// is a JWT whose claims say who it is ("sub", "name", "email"), and the user it signs in has that
// id and name. A credential that names nobody fails, as a rejected one would.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user;
        try {
            user = userOf(credential.idToken());
        } catch (IllegalArgumentException | JSONException e) {
            return Tasks.forException(new FirebaseException("The credential names no user: " + e.getMessage()));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    /** The user whose claims the ID token's middle part (base64url JSON) holds. */
    private static FirebaseUser userOf(String idToken) throws JSONException {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("not a JWT");
        }
        JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), java.nio.charset.StandardCharsets.UTF_8));
        final String uid = claims.getString("sub");
        final String name = claims.optString("name", null);
        return new FirebaseUser() {
            @Override
            public String getUid() {
                return uid;
            }

            @Override
            public String getDisplayName() {
                return name;
            }
        };
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
