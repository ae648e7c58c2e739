/*
 * Binds the medical-record fragment's recycler view after the base fragment's own bindings, and
 * clears it again on reset; the lookup is required, so a layout without the id fails at injection
 * instead of leaving a null field.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class PetMedicalRecordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.PetMedicalRecordFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pet_summary_list_recycler, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(com.renroria.android.ui.fragments.PetMedicalRecordFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.recyclerView = null;
  }
}
