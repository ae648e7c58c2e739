/*
 * Wires both the checkmark and the close button of the claim-success layout to target.goHome after
 * the BaseFragment bindings. No field is stored on the target, so reset only delegates to the base
 * reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class InsuranceClaimSuccessFragment$$ViewInjector {
  /**
   * finder and target are final so the anonymous click listeners can capture target.
   */
  public static void inject(final ButterKnife.Finder finder, final InsuranceClaimSuccessFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.checkmark, "method 'goHome'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.goHome();
        }
      });
    // A second, separate listener is built for this button; both call the same goHome.
    view = finder.findRequiredView(source, R.id.close_button, "method 'goHome'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.goHome();
        }
      });
  }

  public static void reset(InsuranceClaimSuccessFragment target) {
    BaseFragment$$ViewInjector.reset(target);

  }
}
