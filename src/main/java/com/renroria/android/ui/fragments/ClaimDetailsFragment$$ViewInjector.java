/*
 * Binds ClaimDetailsFragment's views after the base class bindings. The currency field, the
 * attachment grid and the two error labels are cast and stored, and a tap anywhere on the
 * attachments section calls addAttachments. reset clears the four view fields but does not remove
 * the click listener.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.blackcat.currencyedittext.CurrencyEditText;
import com.renroria.android.R;

public class ClaimDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.ClaimDetailsFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.invoiceTotalEditText, "field 'invoiceTotalEditText'");
    target.invoiceTotalEditText = (CurrencyEditText) view;
    view = finder.findRequiredView(source, R.id.attachmentsView, "field 'attachmentsView'");
    target.attachmentsView = (GridView) view;
    view = finder.findRequiredView(source, R.id.invoiceTotalError, "field 'invoiceTotalError'");
    target.invoiceTotalError = (TextView) view;
    view = finder.findRequiredView(source, R.id.attachmentsError, "field 'attachmentsError'");
    target.attachmentsError = (TextView) view;
    // The section view is used only for its listener. No field keeps it, so reset has nothing of
    // it to clear.
    view = finder.findRequiredView(source, R.id.claimAttachmentsSection, "method 'addAttachments'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.addAttachments();
        }
      });
  }

  public static void reset(com.renroria.android.ui.fragments.ClaimDetailsFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.invoiceTotalEditText = null;
    target.attachmentsView = null;
    target.invoiceTotalError = null;
    target.attachmentsError = null;
  }
}
