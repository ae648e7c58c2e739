/*
 * Binds SplashFragment's image and container fields from the inflated view through ButterKnife's
 * finder, after BaseFragment's own views have been bound. reset first clears the base fields and
 * then nulls these two, which drops the view references.
 */
package com.renroria.android.ui.fragments;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class SplashFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.SplashFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    // findRequiredView fails with the given field description if the layout lacks this id, so a
    // missing view surfaces here rather than later as a null field.
    target.splashImage = (ImageView) finder.findRequiredView(source, R.id.splashImage, "field 'splashImage'");
    target.poweredByRenroRiaContainer = finder.findRequiredView(source, R.id.poweredByRenroRiaContainer, "field 'poweredByRenroRiaContainer'");
  }

  public static void reset(com.renroria.android.ui.fragments.SplashFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.splashImage = null;
    target.poweredByRenroRiaContainer = null;
  }
}
