/*
 * Binds the attachment screen's grid and three buttons from a view hierarchy into an
 * EditAttachmentsFragment, and clears them again. inject runs the base fragment binding first,
 * then looks up each view by id as a required view and casts it to the field's type. reset follows
 * the same order, calling the base reset and then nulling each field.
 */
package com.renroria.android.ui.fragments;

import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditAttachmentsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EditAttachmentsFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.attachmentsView = (GridView) finder.findRequiredView(source, R.id.photo_grid, "field 'attachmentsView'");
    target.takePhotoButton = (Button) finder.findRequiredView(source, R.id.take_photo_button, "field 'takePhotoButton'");
    target.chooseExistingButton = (Button) finder.findRequiredView(source, R.id.choose_existing_button, "field 'chooseExistingButton'");
    target.attachFileButton = (Button) finder.findRequiredView(source, R.id.attachFileButton, "field 'attachFileButton'");
  }

  public static void reset(EditAttachmentsFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.attachmentsView = null;
    target.takePhotoButton = null;
    target.chooseExistingButton = null;
    target.attachFileButton = null;
  }
}
