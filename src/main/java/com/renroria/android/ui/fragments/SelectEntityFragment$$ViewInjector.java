/*
 * Binds SelectEntityFragment's four view fields to views found in source by resource id, after
 * first running the BaseFragment bindings. If a view is missing, findRequiredView fails with the
 * given field description in its message. reset clears the same fields, base fields first, so the
 * fragment stops holding views.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class SelectEntityFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.SelectEntityFragment target, Object source) {
    // Base class fields are bound first, matching the order the inheritance chain expects.
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.entity_search, "field 'searchView'");
    target.searchView = (SearchView) view;
    view = finder.findRequiredView(source, R.id.entity_list_view, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.headerBar, "field 'headerBar'");
    target.headerBar = view;
    view = finder.findRequiredView(source, R.id.headerTextView, "field 'headerTextView'");
    target.headerTextView = (TextView) view;
  }

  public static void reset(com.renroria.android.ui.fragments.SelectEntityFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    // Nulling these lets the detached view hierarchy be released while the fragment lives on.
    target.searchView = null;
    target.listView = null;
    target.headerBar = null;
    target.headerTextView = null;
  }
}
