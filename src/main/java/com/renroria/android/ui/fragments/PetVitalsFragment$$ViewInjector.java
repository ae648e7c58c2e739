/*
 * Binds the weight chart, the empty-chart placeholder, the progress bar and the weight list after
 * the base fragment's views are bound. A required lookup fails if any of these ids is missing from
 * the layout. reset undoes the base bindings first and then nulls these four fields, so the
 * fragment holds no views after teardown.
 */
package com.renroria.android.ui.fragments;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.renroria.android.R;

public class PetVitalsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PetVitalsFragment target, Object source) {
    // The base fragment's views are bound before this fragment's own fields.
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.lineChart = (LineChart) finder.findRequiredView(source, R.id.chart, "field 'lineChart'");
    target.emptyChartView = finder.findRequiredView(source, R.id.emptyChartView, "field 'emptyChartView'");
    target.progressBar = finder.findRequiredView(source, R.id.progress_bar_vitals, "field 'progressBar'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.weightListView, "field 'recyclerView'");
  }

  public static void reset(PetVitalsFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.lineChart = null;
    target.emptyChartView = null;
    target.progressBar = null;
    target.recyclerView = null;
  }
}
