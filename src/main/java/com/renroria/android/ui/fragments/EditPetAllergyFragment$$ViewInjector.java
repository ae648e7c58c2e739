/*
 * Binds the comment EditText into an EditPetAllergyFragment after the base fragment binding, and
 * nulls it again on reset. The view is looked up by id as a required view and cast to EditText.
 */
package com.renroria.android.ui.fragments;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditPetAllergyFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EditPetAllergyFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.editCommentsView = (EditText) finder.findRequiredView(source, R.id.edit_comments, "field 'editCommentsView'");
  }

  public static void reset(EditPetAllergyFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.editCommentsView = null;
  }
}
