/*
 * Binds EditPhotosFragment's photo grid and its take-photo and choose-existing buttons to the
 * views with matching ids in the source, once the base fragment's fields are bound. reset clears
 * the base fields first and then sets all three references to null.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditPhotosFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.EditPhotosFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // If the layout lacks a view, findRequiredView fails and its error names the quoted field.
    view = finder.findRequiredView(source, R.id.photo_grid, "field 'photosGrid'");
    target.photosGrid = (GridView) view;
    view = finder.findRequiredView(source, R.id.take_photo_button, "field 'takePhotoButton'");
    target.takePhotoButton = (Button) view;
    view = finder.findRequiredView(source, R.id.choose_existing_button, "field 'chooseExistingButton'");
    target.chooseExistingButton = (Button) view;
  }

  public static void reset(com.renroria.android.ui.fragments.EditPhotosFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.photosGrid = null;
    target.takePhotoButton = null;
    target.chooseExistingButton = null;
  }
}
