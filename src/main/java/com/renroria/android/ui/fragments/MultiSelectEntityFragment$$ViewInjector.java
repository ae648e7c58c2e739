/*
 * Binds the views of MultiSelectEntityFragment. inject runs the base fragment's binding first,
 * then fills listView and selectAllButton. It also attaches a click listener to the button that
 * calls target.toggleSelection, which is why target is final. reset undoes the base binding and
 * nulls both fields, but leaves that listener on the view.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class MultiSelectEntityFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.MultiSelectEntityFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    
    View view;
    view = finder.findRequiredView(source, R.id.entity_list_view, "field 'listView'");
    target.listView = (ListView) view;
    
    view = finder.findRequiredView(source, R.id.selectAllButton, "field 'selectAllButton' and method 'toggleSelection'");
    target.selectAllButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.toggleSelection();
        }
      });
    
  }

  public static void reset(com.renroria.android.ui.fragments.MultiSelectEntityFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    
    target.listView = null;
    target.selectAllButton = null;
  }
}
