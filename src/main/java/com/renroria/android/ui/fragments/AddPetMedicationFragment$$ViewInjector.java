/*
 * Binds the medication fragment's name wrapper and name field after the base fragment's binding;
 * reset clears the base binding and then nulls both fields.
 */
package com.renroria.android.ui.fragments;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class AddPetMedicationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.AddPetMedicationFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    // nameWrapper is kept as a plain View, so it needs no cast.
    target.nameWrapper = finder.findRequiredView(source, R.id.name_wrapper, "field 'nameWrapper'");
    target.nameView = (EditText) finder.findRequiredView(source, R.id.name_edit_text_view, "field 'nameView'");
  }

  public static void reset(com.renroria.android.ui.fragments.AddPetMedicationFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.nameWrapper = null;
    target.nameView = null;
  }
}
