/*
 * Binds and clears the two TextViews of WeightAdapter.ViewHolder by view id.
 */
package com.renroria.android.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class WeightAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WeightAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, using the field description in its message.
    view = finder.findRequiredView(source, R.id.weight, "field 'weightView'");
    target.weightView = (TextView) view;
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = (TextView) view;
  }

  /**
   * Nulling both fields makes the holder drop its view references.
   */
  public static void reset(WeightAdapter.ViewHolder target) {
    target.weightView = null;
    target.dateView = null;
  }
}
