/*
 * Binds the claim owner fragment's text views and scroll view from a layout source and connects
 * its two buttons to the fragment's click handlers. Both inject and reset run the base fragment's
 * version first, so these bindings are added on top of whatever the base binds. reset clears the
 * fields that inject filled.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class ClaimOwnerInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.ClaimOwnerInfoFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    // findRequiredView throws instead of returning null when the id is absent, and the description
    // string names the member in that error.
    target.nameView = (TextView) finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.phoneView = (TextView) finder.findRequiredView(source, R.id.phoneView, "field 'phoneView'");
    target.emailView = (TextView) finder.findRequiredView(source, R.id.emailView, "field 'emailView'");
    target.addressView = (TextView) finder.findRequiredView(source, R.id.addressView, "field 'addressView'");
    target.errorView = (TextView) finder.findRequiredView(source, R.id.errorView, "field 'errorView'");
    target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    View view;
    // The listener holds the final target and calls editOwnerInfo on every click; the next button
    // below is wired the same way to next.
    view = finder.findRequiredView(source, R.id.updateInfoButton, "method 'editOwnerInfo'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.editOwnerInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.nextButton, "method 'next'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.next();
        }
      });
  }
  /**
   * Only the field references are cleared; the click listeners stay attached to the views
   * themselves.
   */
  public static void reset(com.renroria.android.ui.fragments.ClaimOwnerInfoFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.nameView = null;
    target.phoneView = null;
    target.emailView = null;
    target.addressView = null;
    target.errorView = null;
    target.scrollView = null;
  }
}
