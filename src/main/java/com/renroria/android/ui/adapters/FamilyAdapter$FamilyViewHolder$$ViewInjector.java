/*
 * Binds the name and connection-status TextViews of a family row holder by view id, and reset
 * clears both fields. findRequiredView fails when an id is missing, naming the field in its
 * message.
 */
package com.renroria.android.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class FamilyAdapter$FamilyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FamilyAdapter.FamilyViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.family_name, "field 'mNameView'");
    target.mNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.connected, "field 'mConnectedView'");
    target.mConnectedView = (TextView) view;
  }

  public static void reset(FamilyAdapter.FamilyViewHolder target) {
    target.mNameView = null;
    target.mConnectedView = null;
  }
}
