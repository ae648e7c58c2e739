/*
 * Login dialog built on the applause_dialog_login layout. attachViews builds a
 * LoginDialogPasswordAuthView, which finds the email, password and button views and watches both
 * fields. It also makes this dialog the click listener of the login and anonymous buttons. A click
 * dismisses the dialog and hands the credentials to the QA login handler through startLogin, which
 * QuickLoginDialog calls directly as well.
 */
package com.norvavo.android.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;

/**
 * Asks for email and password and logs in with them; the login button is enabled while both
 * fields have text. The anonymous button logs in with empty credentials.
 */
public class PasswordLoginDialog extends ApplauseDialog implements View.OnClickListener {

    /**
     * No initializer: attachViews assigns it while the superclass constructor runs.
     */
    public LoginDialogPasswordAuthView loginDialogPasswordAuthView;

    public PasswordLoginDialog(Context context) {
        super(context, R.layout.applause_dialog_login);
    }

    @Override
    void attachViews() {
        super.attachViews();
        loginDialogPasswordAuthView = new LoginDialogPasswordAuthView(this);
        loginDialogPasswordAuthView.loginBtn.setOnClickListener(this);
        findViewById(R.id.applause_login_btn_anon_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The anonymous button sends empty strings for both fields; any other view id is treated
        // as the login button.
        if (v.getId() == R.id.applause_login_btn_anon_login) {
            login("", "");
        } else {
            // The email is trimmed, but the password is passed exactly as typed.
            login(loginDialogPasswordAuthView.emailEditText.getText().toString().trim(),
                    loginDialogPasswordAuthView.passwordEditText.getText().toString());
        }
    }

    void login(String email, String password) {
        // Dismissing before the login starts means the dialog is gone whatever the login's
        // outcome.
        dismiss();
        startLogin(email, password);
    }

    /**
     * Runs the login on the login handler's own thread.
     */
    static void startLogin(String email, String password) {
        DaggerInjector.get().getQaLoginHandler().login(email, password);
    }

    /**
     * The email and password part of the dialog.
     */
    public static class LoginDialogPasswordAuthView {
        public final EditText emailEditText;
        public final EditText passwordEditText;
        public final TextView passwordLabel;
        public final View loginBtn;
        public final TextWatcher loginDialogTextWatcher;

        LoginDialogPasswordAuthView(View root) {
            emailEditText = (EditText) root.findViewById(R.id.applause_login_email);
            passwordEditText = (EditText) root.findViewById(R.id.applause_login_password);
            passwordLabel = (TextView) root.findViewById(R.id.applause_login_password_label);
            loginBtn = root.findViewById(R.id.applause_login_btn);
            // One watcher serves both fields, so a change to either rechecks both. The button
            // enables only with a non-blank email and a non-empty password; for example, email
            // "a@b" with an empty password keeps it disabled.
            loginDialogTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    loginBtn.setEnabled(!TextUtils.isEmpty(emailEditText.getText().toString().trim())
                            && !TextUtils.isEmpty(passwordEditText.getText()));
                }
            };
            emailEditText.addTextChangedListener(loginDialogTextWatcher);
            passwordEditText.addTextChangedListener(loginDialogTextWatcher);
        }
    }
}
