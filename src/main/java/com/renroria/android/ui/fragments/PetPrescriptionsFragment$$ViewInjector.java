/*
 * Binds the list view of PetPrescriptionsFragment by id after the base fragment's bindings, and
 * reset nulls it again so no view reference outlives the view.
 */
package com.renroria.android.ui.fragments;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.renroria.android.R;

/**
 * Field and method binding for Android views.
 */
public class PetPrescriptionsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PetPrescriptionsFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.listView = (ListView) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
  }

  public static void reset(PetPrescriptionsFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.listView = null;
  }
}
