/*
 * Binds the address, city, state, country, zip and phone views of GetUserInfoFragment and connects
 * the continue button to onContinueClick, after first running the BaseFragment bindings. Each
 * lookup uses findRequiredView, which throws when the id is missing from the source, and the
 * quoted text names the field or method in that error. reset undoes the bindings in the same
 * order, starting with the base class and then nulling the eight fields.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class GetUserInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.GetUserInfoFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // The source is searched by resource id and the result is cast to the field's widget type, so
    // a layout that uses another widget type for this id fails here with a cast error.
    view = finder.findRequiredView(source, R.id.address, "field 'addressView'");
    target.addressView = (EditText) view;
    view = finder.findRequiredView(source, R.id.city, "field 'cityView'");
    target.cityView = (EditText) view;
    view = finder.findRequiredView(source, R.id.state, "field 'stateSpinnerView'");
    target.stateSpinnerView = (Spinner) view;
    view = finder.findRequiredView(source, R.id.stateLabel, "field 'stateLabelView'");
    target.stateLabelView = (TextView) view;
    view = finder.findRequiredView(source, R.id.stateEditText, "field 'stateEditText'");
    target.stateEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.country, "field 'countrySpinnerView'");
    target.countrySpinnerView = (Spinner) view;
    view = finder.findRequiredView(source, R.id.zipCode, "field 'zipCodeView'");
    target.zipCodeView = (EditText) view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneView'");
    target.phoneView = (EditText) view;
    // The continue button is not kept in a field; only its click is forwarded, so reset has
    // nothing of it to clear.
    view = finder.findRequiredView(source, R.id.continueButton, "method 'onContinueClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onContinueClick();
        }
      });
  }

  /**
   * Nulls the view fields so that the fragment stops referring to views from a destroyed layout.
   */
  public static void reset(com.renroria.android.ui.fragments.GetUserInfoFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.addressView = null;
    target.cityView = null;
    target.stateSpinnerView = null;
    target.stateLabelView = null;
    target.stateEditText = null;
    target.countrySpinnerView = null;
    target.zipCodeView = null;
    target.phoneView = null;
  }
}
