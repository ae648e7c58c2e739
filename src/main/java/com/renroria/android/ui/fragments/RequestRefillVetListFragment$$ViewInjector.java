/*
 * Binds RequestRefillVetListFragment's single RecyclerView field after the BaseFragment bindings,
 * and reset clears it after the base reset. A missing recyclerView id makes findRequiredView fail.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class RequestRefillVetListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RequestRefillVetListFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(RequestRefillVetListFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.recyclerView = null;
  }
}
