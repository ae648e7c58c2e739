/*
 * Binds the vaccine fragment's list view after the base fragment's views are bound, and clears it
 * again on reset; a missing list_view in the layout makes the required lookup fail.
 */
package com.renroria.android.ui.fragments;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class PetVaccinesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PetVaccinesFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.listView = (ListView) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
  }

  public static void reset(PetVaccinesFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.listView = null;
  }
}
