package com.renroria.android.ui.fragments;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class PhotoViewerFragment$$ViewInjector {
  /**
   * Binds photoView after the base fragment's views, and fails if the layout lacks the photo id.
   */
  public static void inject(ButterKnife.Finder finder, final PhotoViewerFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.photoView = (ImageView) finder.findRequiredView(source, R.id.photo, "field 'photoView'");
  }

  /**
   * Clears the image view reference when the view goes away.
   */
  public static void reset(PhotoViewerFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.photoView = null;
  }
}
