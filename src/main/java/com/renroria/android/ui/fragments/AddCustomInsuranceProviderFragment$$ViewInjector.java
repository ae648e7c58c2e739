/*
 * Binds the custom provider field to the fragment as an EditText after the BaseFragment bindings,
 * and clears it along with the base fields on reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class AddCustomInsuranceProviderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddCustomInsuranceProviderFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.customProviderView, "field 'customProviderView'");
    target.customProviderView = (EditText) view;
  }

  public static void reset(AddCustomInsuranceProviderFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.customProviderView = null;
  }
}
