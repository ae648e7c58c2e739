/*
 * Binds the five VetPagerFragment view fields to the views with matching ids in the source, and
 * clears them again. inject runs the BaseFragment binding first and then assigns the fields. reset
 * does the same in reverse: it calls the base reset, then nulls the same fields, so the fragment
 * stops holding views once its layout is gone.
 */
package com.renroria.android.ui.fragments;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class VetPagerFragment$$ViewInjector  {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.VetPagerFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    // findRequiredView fails when no view has this id. The quoted text names the field for that
    // error.
    target.vetNameView = (TextView) finder.findRequiredView(source, R.id.vet_name, "field 'vetNameView'");
    target.vet2NameView = (TextView) finder.findRequiredView(source, R.id.vet2_name, "field 'vet2NameView'");
    target.vetPhotoView = (ImageView) finder.findRequiredView(source, R.id.vet_logo, "field 'vetPhotoView'");
    target.vet1Wrapper = (RelativeLayout) finder.findRequiredView(source, R.id.vet_fragment_wrapper, "field 'vet1Wrapper'");
    target.vet2Wrapper = (RelativeLayout) finder.findRequiredView(source, R.id.vet2_fragment_wrapper, "field 'vet2Wrapper'");
  }

  /**
   * Only the fields are cleared here; listeners set on these views by the fragment stay attached
   * to them.
   */
  public static void reset(com.renroria.android.ui.fragments.VetPagerFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.vetNameView = null;
    target.vet2NameView = null;
    target.vetPhotoView = null;
    target.vet1Wrapper = null;
    target.vet2Wrapper = null;
  }
}
