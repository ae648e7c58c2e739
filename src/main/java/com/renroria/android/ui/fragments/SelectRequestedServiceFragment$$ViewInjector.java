/*
 * Binds the two views of the select-requested-service screen to the fragment's fields after the
 * base fragment's views are bound, and clears them again on reset, base first in both cases.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class SelectRequestedServiceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.SelectRequestedServiceFragment target, Object source) {
    com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.entity_search, "field 'searchView'");
    target.searchView = (SearchView) view;
    view = finder.findRequiredView(source, R.id.entity_list_view, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(com.renroria.android.ui.fragments.SelectRequestedServiceFragment target) {
    com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.reset(target);
    target.searchView = null;
    target.listView = null;
  }
}
