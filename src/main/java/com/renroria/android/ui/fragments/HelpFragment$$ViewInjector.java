/*
 * Binds contactVetButton and sends clicks on the two contact buttons to onContactMyVetClicked and
 * onContactRenroRiaClicked, after running the BaseFragment bindings. Both lookups use
 * findRequiredView, so a layout missing either id throws during inject. reset clears the base
 * bindings and then the single stored button.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class HelpFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.HelpFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.contactVetButton, "field 'contactVetButton' and method 'onContactMyVetClicked'");
    target.contactVetButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onContactMyVetClicked();
        }
      });
    // The support button is not kept in a field; only its click handler is attached, so reset has
    // nothing of it to clear.
    view = finder.findRequiredView(source, R.id.contactRenroRiaButton, "method 'onContactRenroRiaClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onContactRenroRiaClicked();
        }
      });
  }

  public static void reset(com.renroria.android.ui.fragments.HelpFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.contactVetButton = null;
  }
}
