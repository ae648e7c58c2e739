/*
 * Looks up each view of a vet row by its ID and stores it in the matching ViewHolder field,
 * casting the text and logo views to their widget types. Reset sets every field that inject filled
 * back to null. Unlike the fragment binder, this one has no base binder to call first.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

// Generated code from Butter Knife. Do not modify!
public class AbstractSelectVetListFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.AbstractSelectVetListFragment.ViewHolder target, Object source) {


    View view;
    view = finder.findRequiredView(source, R.id.vet_name, "field 'vetNameView'");
    target.vetNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.vet_address, "field 'vetAddressView'");
    target.vetAddressView = (TextView) view;
    view = finder.findRequiredView(source, R.id.vet_phone, "field 'vetPhoneView'");
    target.vetPhoneView = (TextView) view;
    view = finder.findRequiredView(source, R.id.vet_logo, "field 'vetLogoView'");
    target.vetLogoView = (ImageView) view;
    // The two wrappers stay plain View fields with no cast; the row code only sets the logo
    // wrapper's background colour.
    view = finder.findRequiredView(source, R.id.vet_logo_wrapper, "field 'vetLogoWrapper'");
    target.vetLogoWrapper = view;
    view = finder.findRequiredView(source, R.id.vet_info_wrapper, "field 'infoWrapper'");
    target.infoWrapper = view;
  }

  /**
   * Every field that inject sets is cleared here, so the holder keeps no view references after
   * reset.
   */
  public static void reset(com.renroria.android.ui.fragments.AbstractSelectVetListFragment.ViewHolder target) {
    target.vetNameView = null;
    target.vetAddressView = null;
    target.vetPhoneView = null;
    target.vetLogoView = null;
    target.vetLogoWrapper = null;
    target.infoWrapper = null;
  }
}
