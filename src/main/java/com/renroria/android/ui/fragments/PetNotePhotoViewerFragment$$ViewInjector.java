/*
 * Binds the photo viewer fragment's image view to the photo id after the base fragment's bindings,
 * and on reset releases it by nulling the field after the base reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class PetNotePhotoViewerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.PetNotePhotoViewerFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'photoView'");
    target.photoView = (ImageView) view;
  }

  public static void reset(com.renroria.android.ui.fragments.PetNotePhotoViewerFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.photoView = null;
  }
}
