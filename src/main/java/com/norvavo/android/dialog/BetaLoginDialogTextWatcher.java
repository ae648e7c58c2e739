/*
 * Keeps the beta login button enabled only while the email field holds non-blank text. It reads
 * the field itself rather than the Editable passed in. The constructor sets the button's state
 * once, so it is right before any typing happens.
 */
package com.norvavo.android.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * For the email-only login: the login button is enabled while the email field has text.
 */
public class BetaLoginDialogTextWatcher implements TextWatcher {

    final EditText emailEditText;
    final View loginBtn;

    public BetaLoginDialogTextWatcher(EditText emailEditText, View loginBtn) {
        this.emailEditText = emailEditText;
        this.loginBtn = loginBtn;
        loginBtn.setEnabled(!TextUtils.isEmpty(emailEditText.getText()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means an email made only of spaces leaves the button disabled.
        loginBtn.setEnabled(!TextUtils.isEmpty(emailEditText.getText().toString().trim()));
    }
}
