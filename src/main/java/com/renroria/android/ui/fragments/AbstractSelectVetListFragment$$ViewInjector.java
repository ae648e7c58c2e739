/*
 * Binds the fragment's RecyclerView from the source view, after running the BaseFragment binding
 * first.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.renroria.android.R;

// Generated code from Butter Knife. Do not modify!
public class AbstractSelectVetListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.AbstractSelectVetListFragment target, Object source) {
    com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  /**
   * Reset clears the base fields first and then the list view, in the same order as inject, so the
   * fragment no longer holds the view.
   */
  public static void reset(com.renroria.android.ui.fragments.AbstractSelectVetListFragment target) {
    com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.reset(target);
    target.recyclerView = null;
  }
}
