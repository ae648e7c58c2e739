/*
 * Alert dialog that names the stored user in its title and offers two choices, each dismissing
 * first. One logs in again with the credentials in AuthStorage through
 * PasswordLoginDialog.startLogin. The other opens the password dialog that fits the configuration,
 * to log in as someone else.
 */
package com.norvavo.android.dialog;

import android.content.Context;
import android.view.View;

import com.norvavo.android.R;
import com.norvavo.android.auth.AuthStorage;
import com.norvavo.android.inject.DaggerInjector;

/**
 * Offers to log in again with the stored credentials, or to log in as another user through the
 * password dialog.
 */
public class QuickLoginDialog extends AlertDialog {

    public QuickLoginDialog(Context context) {
        super(context);
        final AuthStorage authStorage = DaggerInjector.get().getAuthStorage();
        title.setText(getContext().getString(R.string.applause_quick_login_title,
                authStorage.getUsername()));
        title.setVisibility(View.VISIBLE);
        setPositiveButton(R.string.applause_login_button, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The credentials are read again from shared preferences at click time, not
                // captured when the dialog was built.
                PasswordLoginDialog.startLogin(authStorage.getUsername(), authStorage.getPassword());
            }
        });
        setNegativeButton(R.string.applause_quick_login_other_user, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LoginDialogWrapper.newPasswordLoginDialog(getContext()).show();
            }
        });
    }
}
