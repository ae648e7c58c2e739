/*
 * Turns the parent password login dialog into an email-only beta login each time it is shown.
 * After the parent's show, it swaps the email text watcher for a BetaLoginDialogTextWatcher bound
 * to the login button. It hides the password field, its label and the anonymous login option,
 * prefills the email and sets the beta headers.
 */
package com.norvavo.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavo.android.R;
import com.norvavo.android.auth.AuthStorage;
import com.norvavo.android.config.Configuration;
import com.norvavo.android.inject.DaggerInjector;

public class BetaPasswordLoginDialog extends PasswordLoginDialog {
  EditText passwordEditText;
  EditText emailEditText;
  TextView passwordLabel;
  View anonymousLoginView;

  public BetaPasswordLoginDialog(Context context) {
    super(context);
  }

  @Override
  public void show() {
    super.show();
    anonymousLoginView = findViewById(R.id.applause_login_btn_anon_login);
    passwordEditText = loginDialogPasswordAuthView.passwordEditText;
    emailEditText = loginDialogPasswordAuthView.emailEditText;
    passwordLabel = loginDialogPasswordAuthView.passwordLabel;

    // The parent watcher is removed from both fields, so only the beta watcher reacts to input and
    // drives the login button.
    emailEditText.removeTextChangedListener(loginDialogPasswordAuthView.loginDialogTextWatcher);
    emailEditText
        .addTextChangedListener(
            new BetaLoginDialogTextWatcher(emailEditText, loginDialogPasswordAuthView.loginBtn));

    passwordEditText.setVisibility(View.GONE);
    passwordEditText.removeTextChangedListener(
        loginDialogPasswordAuthView.loginDialogTextWatcher);
    passwordLabel.setVisibility(View.GONE);

    anonymousLoginView.setVisibility(View.GONE);

    // The configured default user is written first and the stored username second, so a saved
    // username wins when both are set.
    Configuration config = DaggerInjector.get().getConfiguration();
    if (!TextUtils.isEmpty(config.defaultUser)) {
      emailEditText.setText(config.defaultUser);
    }

    AuthStorage authStorage = DaggerInjector.get().getAuthStorage();
    if (!TextUtils.isEmpty(authStorage.getUsername())) {
      emailEditText.setText(authStorage.getUsername());
    }

    TextView title1TextView = (TextView) findViewById(R.id.applause_login_header1);
    title1TextView.setText(R.string.applause_login_beta_welcome);
    title1TextView.setVisibility(View.VISIBLE);
    // Only this header's text is set; its visibility is left as the layout has it, unlike headers
    // 1 and 3.
    TextView title2TextView = (TextView) findViewById(R.id.applause_login_header2);
    title2TextView.setText(R.string.applause_login_beta_title);

    TextView title3TextView = (TextView) findViewById(R.id.applause_login_header3);
    title3TextView.setText(R.string.applause_login_beta_subtitle);
    title3TextView.setVisibility(View.VISIBLE);
  }
}
