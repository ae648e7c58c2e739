/*
 * Binds and unbinds the breed text field of AddCustomPetBreedFragment. inject runs the base
 * fragment's bindings first, then looks up custom_breed_view and casts it to EditText. reset
 * clears the base bindings and sets the field back to null.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class AddCustomPetBreedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddCustomPetBreedFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.custom_breed_view, "field 'customBreedView'");
    target.customBreedView = (EditText) view;
  }

  public static void reset(AddCustomPetBreedFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.customBreedView = null;
  }
}
