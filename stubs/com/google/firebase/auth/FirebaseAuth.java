// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), a sign-in service that
// these machines can't reach. Nobody is ever signed in: signInWithCredential fails with
// FirebaseApiNotAvailableException and getCurrentUser is null.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseApiNotAvailableException("Firebase Authentication is not available in this build"));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
