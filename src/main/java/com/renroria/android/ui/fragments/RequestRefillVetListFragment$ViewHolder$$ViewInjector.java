/*
 * Binds the six views of one vet row in RequestRefillVetListFragment.ViewHolder, and reset clears
 * them again. Unlike the fragment injectors, it has no base class binding to run first.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class RequestRefillVetListFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RequestRefillVetListFragment.ViewHolder target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.vet_name, "field 'vetNameView'");
    target.vetNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.vet_address, "field 'vetAddressView'");
    target.vetAddressView = (TextView) view;
    view = finder.findRequiredView(source, R.id.vet_phone, "field 'vetPhoneView'");
    target.vetPhoneView = (TextView) view;
    view = finder.findRequiredView(source, R.id.vet_logo, "field 'vetLogoView'");
    target.vetLogoView = (ImageView) view;
    // The logo and info wrappers are kept as plain View, so they need no cast, while the other
    // views are cast to TextView or ImageView.
    view = finder.findRequiredView(source, R.id.vet_logo_wrapper, "field 'vetLogoWrapper'");
    target.vetLogoWrapper = view;
    view = finder.findRequiredView(source, R.id.vet_info_wrapper, "field 'infoWrapper'");
    target.infoWrapper = view;
  }

  public static void reset(RequestRefillVetListFragment.ViewHolder target) {

    // Nulls every field that inject set, in the same order.
    target.vetNameView = null;
    target.vetAddressView = null;
    target.vetPhoneView = null;
    target.vetLogoView = null;
    target.vetLogoWrapper = null;
    target.infoWrapper = null;
  }
}
