/*
 * Binds UAMessageFragment's title TextView and message WebView from the inflated layout, after
 * BaseFragment's views. reset clears the base fields and then nulls both fields so the views are
 * no longer held.
 */
package com.renroria.android.ui.fragments;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class UAMessageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.UAMessageFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.titleView = (TextView) finder.findRequiredView(source, R.id.title, "field 'titleView'");
    // The field is named messageView, but its layout id is message_web_view.
    target.messageView = (WebView) finder.findRequiredView(source, R.id.message_web_view, "field 'messageView'");
  }

  public static void reset(com.renroria.android.ui.fragments.UAMessageFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.titleView = null;
    target.messageView = null;
  }
}
