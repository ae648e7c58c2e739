/*
 * Binds the email fragment's two text fields and its continue button to views found in the source,
 * after running the base fragment's binding first; reset undoes the base binding and then nulls
 * the two fields.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class AddEmailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.AddEmailsFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    // findRequiredView takes a description string, which it uses in its error when the id is
    // absent from the layout.
    target.email1View = (EditText) finder.findRequiredView(source, R.id.email1, "field 'email1View'");
    target.email2View = (EditText) finder.findRequiredView(source, R.id.email2, "field 'email2View'");
    View view;
    // The button is not stored in a field; it is only looked up so it can get the click listener.
    view = finder.findRequiredView(source, R.id.continueButton, "method 'onContinueClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onContinueClick();
        }
      });
  }

  /**
   * Only the two text fields are nulled here, because the continue button was never stored on the
   * fragment.
   */
  public static void reset(com.renroria.android.ui.fragments.AddEmailsFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.email1View = null;
    target.email2View = null;
  }
}
