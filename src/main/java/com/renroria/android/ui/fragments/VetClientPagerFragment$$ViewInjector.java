/*
 * Binds the six view fields of VetClientPagerFragment by resource id, after the base fragment's
 * fields are bound, and reset sets the same six back to null after resetting the base. Each lookup
 * goes through findRequiredView, so a layout without one of these ids fails at bind time with the
 * quoted field description instead of leaving a null field.
 */
package com.renroria.android.ui.fragments;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class VetClientPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.renroria.android.ui.fragments.VetClientPagerFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.vetNameView = (android.widget.TextView) finder.findRequiredView(source, R.id.vet_name, "field 'vetNameView'");
    target.vetAddressView = (android.widget.TextView) finder.findRequiredView(source, R.id.vet_address, "field 'vetAddressView'");
    target.vetPhoneView = (android.widget.TextView) finder.findRequiredView(source, R.id.vet_phone, "field 'vetPhoneView'");
    target.vetPhotoView = (android.widget.ImageView) finder.findRequiredView(source, R.id.vet_logo, "field 'vetPhotoView'");
    target.logoWrapper = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.vet_logo_wrapper, "field 'logoWrapper'");
    target.infoWrapper = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.vet_info_wrapper, "field 'infoWrapper'");
  }

  /**
   * After reset the fields read null until inject runs again on a new view tree.
   */
  public static void reset(com.renroria.android.ui.fragments.VetClientPagerFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.vetNameView = null;
    target.vetAddressView = null;
    target.vetPhoneView = null;
    target.vetPhotoView = null;
    target.logoWrapper = null;
    target.infoWrapper = null;
  }
}
