// Stand-in for Google Sign-In's GoogleSignInApi (play-services-auth). On a device the sign-in
// intent opens Google's account screen in the Play services app, which these machines lack: no
// activity here answers it. A run plays that screen: it hands the activity the result intent
// that the screen would return, made by resultIntent (an account, or a status code such as
// 12501, cancelled; no intent at all also reads as cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_STATUS = "googleSignInStatus";
    static final int SIGN_IN_CANCELLED = 12501;

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = data != null ? (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT) : null;
        if (account != null) {
            return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
        }
        int code = data != null ? data.getIntExtra(EXTRA_STATUS, SIGN_IN_CANCELLED) : SIGN_IN_CANCELLED;
        return new GoogleSignInResult(null, new Status(code));
    }

    /** The intent Google's sign-in screen returns: the account signed in. */
    public static Intent resultIntent(GoogleSignInAccount account) {
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }

    /** The intent Google's sign-in screen returns when sign-in failed with the given status code. */
    public static Intent resultIntent(int statusCode) {
        return new Intent().putExtra(EXTRA_STATUS, statusCode);
    }
}
