/*
 * Binds the claim list's recycler view, progress view and status text view into an
 * InsuranceClaimHistoryFragment after the BaseFragment bindings. reset nulls the same three fields
 * after the base reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class InsuranceClaimHistoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InsuranceClaimHistoryFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    // progressView is kept as a plain View, so any view type at this id is accepted without a
    // cast.
    target.progressView = view;
    view = finder.findRequiredView(source, R.id.statusExplanation, "field 'statusExplanation'");
    target.statusExplanation = (TextView) view;
  }

  public static void reset(InsuranceClaimHistoryFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.recyclerView = null;
    target.progressView = null;
    target.statusExplanation = null;
  }
}
