/*
 * Binds the activation screen's email text view and wires the continue and resend buttons to the
 * fragment's handlers, after the BaseFragment bindings. Reset clears the email field and the base
 * fields.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class ActivateAccountFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActivateAccountFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'mEmailView'");
    target.mEmailView = (TextView) view;
    // The button views are not stored; only their click listeners hold the target, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.continueButton, "method 'onActivateAccountClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onActivateAccountClick();
        }
      });
    view = finder.findRequiredView(source, R.id.resendButton, "method 'resendVerificationEmail'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.resendVerificationEmail();
        }
      });
  }

  public static void reset(ActivateAccountFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mEmailView = null;
  }
}
