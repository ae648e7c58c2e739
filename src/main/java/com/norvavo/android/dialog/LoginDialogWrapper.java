package com.norvavo.android.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.norvavo.android.auth.AuthStorage;
import com.norvavo.android.config.Configuration;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.protocol.identify.IdentifyResponse;

/**
 * Shows the login dialog that fits once identification asks for a login: the quick login when
 * credentials are stored (outside beta), else the password dialog, email-only in beta.
 */
public class LoginDialogWrapper {

    public void show(IdentifyResponse response) {
        Context context = DaggerInjector.get().getContext();
        AuthStorage authStorage = DaggerInjector.get().getAuthStorage();
        Configuration configuration = DaggerInjector.get().getConfiguration();
        if (!configuration.betaEnabled && !TextUtils.isEmpty(authStorage.getUsername())
                && !TextUtils.isEmpty(authStorage.getPassword())) {
            new QuickLoginDialog(context).show();
        } else {
            newPasswordLoginDialog(context).show();
        }
    }

    static PasswordLoginDialog newPasswordLoginDialog(Context context) {
        if (DaggerInjector.get().getConfiguration().betaEnabled) {
            return new BetaPasswordLoginDialog(context);
        }
        return new PasswordLoginDialog(context);
    }
}
