/*
 * Wires WelcomeFragment's views: after the base fragment's bindings, a click on continueButton
 * calls onContinueClick, while reset only undoes the base bindings.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class WelcomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.WelcomeFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails with an error naming this method binding if the layout lacks
    // continueButton.
    view = finder.findRequiredView(source, R.id.continueButton, "method 'onContinueClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onContinueClick();
      }
    });
  }

  public static void reset(com.renroria.android.ui.fragments.WelcomeFragment target) {
    BaseFragment$$ViewInjector.reset(target);
  }
}
