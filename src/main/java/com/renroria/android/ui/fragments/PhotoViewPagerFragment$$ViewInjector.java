/*
 * Binds the photo pager view after the base fragment's views are bound, and nulls it again on
 * reset; a missing viewpager id in the layout makes the required lookup fail.
 */
package com.renroria.android.ui.fragments;

import butterknife.ButterKnife;

import com.renroria.android.R;
import com.renroria.android.ui.views.PhotoViewPager;

public class PhotoViewPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotoViewPagerFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.viewPager = (PhotoViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
  }

  public static void reset(PhotoViewPagerFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.viewPager = null;
  }
}
