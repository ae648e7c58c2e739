/*
 * Binds the photo grid and the take-photo and choose-existing buttons after the base fragment's
 * bindings. Each uses a required lookup, so a layout lacking any of the three ids fails at
 * injection instead of leaving a null field.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class PetNotePhotosFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.PetNotePhotosFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.photo_grid, "field 'photosGrid'");
    target.photosGrid = (GridView) view;
    view = finder.findRequiredView(source, R.id.take_photo_button, "field 'takePhotoButton'");
    target.takePhotoButton = (Button) view;
    view = finder.findRequiredView(source, R.id.choose_existing_button, "field 'chooseExistingButton'");
    target.chooseExistingButton = (Button) view;
  }

  public static void reset(com.renroria.android.ui.fragments.PetNotePhotosFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    // Nulling all three fields after the base reset drops the references to the destroyed view
    // hierarchy.
    target.photosGrid = null;
    target.takePhotoButton = null;
    target.chooseExistingButton = null;
  }
}
