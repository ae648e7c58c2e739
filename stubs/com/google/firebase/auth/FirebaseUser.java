// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth): the signed-in user's
// id and name.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();
}
