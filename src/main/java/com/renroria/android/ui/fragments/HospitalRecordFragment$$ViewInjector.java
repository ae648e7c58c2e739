/*
 * Binds HospitalRecordFragment's views and click handlers with ButterKnife's Finder, and later
 * clears them. inject runs the BaseFragment binding first, then looks up the web view and share
 * bar and attaches three click listeners that forward to the fragment's share handlers; reset
 * undoes the BaseFragment binding and nulls the two view fields.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class HospitalRecordFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.renroria.android.ui.fragments.HospitalRecordFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView puts the quoted description in its error when the id is absent, so each id
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.socialShareView, "field 'socialShareView'");
    target.socialShareView = view;
    view = finder.findRequiredView(source, R.id.facebookShareButton, "method 'onFacebookShareClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onFacebookShareClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.twitterShareButton, "method 'onTwitterShareClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onTwitterShareClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.shareButton, "method 'onShareClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onShareClicked();
        }
      });
  }

  public static void reset(com.renroria.android.ui.fragments.HospitalRecordFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    // Only the fields are cleared; the click listeners stay attached to their views.
    target.webView = null;
    target.socialShareView = null;
  }
}
