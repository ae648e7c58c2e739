/*
 * Binds the vet-invite page's wrapper and image views to the fragment's fields after the base
 * fragment's bindings; reset calls the base reset and then nulls both fields.
 */
package com.renroria.android.ui.fragments;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class InviteVetPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.InviteVetPagerFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    // The wrapper is kept as a plain View because only its background is changed.
    target.wrapper = finder.findRequiredView(source, R.id.vet_invite_wrapper, "field 'wrapper'");
    target.photoView = (ImageView) finder.findRequiredView(source, R.id.vet_invite_image, "field 'photoView'");
  }

  public static void reset(InviteVetPagerFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.wrapper = null;
    target.photoView = null;
  }
}
