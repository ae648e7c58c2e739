/*
 * Binds this fragment's views after the base fragment's own bindings: it looks up the e-mail field
 * and send button, and routes invite-button clicks to onInviteClicked; reset undoes the field
 * assignments.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class SharePetMedicalRecordsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SharePetMedicalRecordsFragment target, Object source) {
    // Base bindings are injected first, so fields the fragment inherits are set before its own are
    // looked up.
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.emailTextView = (EditText) finder.findRequiredView(source, R.id.email_text_view, "field 'emailTextView'");
    target.sendButton = (Button) finder.findRequiredView(source, R.id.send_button, "field 'sendButton'");
    View view;
    // The invite button is only given a listener, not kept in a field.
    view = finder.findRequiredView(source, R.id.invite_button, "method 'onInviteClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onInviteClicked(v);
        }
      });
  }

  public static void reset(SharePetMedicalRecordsFragment target) {
    // Only the two view fields are cleared here.
    BaseFragment$$ViewInjector.reset(target);

    target.emailTextView = null;
    target.sendButton = null;
  }
}
