/*
 * Binds the claim owner form's text fields, state spinner and error label from a view hierarchy
 * into an EditClaimOwnerInfoFragment, and clears them again. inject applies the base fragment
 * binding first, then looks up each view by id as a required view and casts it to the field's
 * widget type. reset calls the base reset and then nulls each field in the same order.
 */
package com.renroria.android.ui.fragments;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditClaimOwnerInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EditClaimOwnerInfoFragment target, Object source) {
    // Base fields are bound before this class's own, so anything the base binding sets is already
    // in place when the form fields are assigned.
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.emailView = (EditText) finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.firstNameView = (EditText) finder.findRequiredView(source, R.id.firstName, "field 'firstNameView'");
    target.lastNameView = (EditText) finder.findRequiredView(source, R.id.lastName, "field 'lastNameView'");
    target.addressView = (EditText) finder.findRequiredView(source, R.id.address, "field 'addressView'");
    target.cityView = (EditText) finder.findRequiredView(source, R.id.city, "field 'cityView'");
    target.stateView = (Spinner) finder.findRequiredView(source, R.id.state, "field 'stateView'");
    target.zipCodeView = (EditText) finder.findRequiredView(source, R.id.zipCode, "field 'zipCodeView'");
    target.phoneView = (EditText) finder.findRequiredView(source, R.id.phone, "field 'phoneView'");
    target.errorView = (TextView) finder.findRequiredView(source, R.id.errorView, "field 'errorView'");
  }

  public static void reset(EditClaimOwnerInfoFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.emailView = null;
    target.firstNameView = null;
    target.lastNameView = null;
    target.addressView = null;
    target.cityView = null;
    target.stateView = null;
    target.zipCodeView = null;
    target.phoneView = null;
    target.errorView = null;
  }
}
