/*
 * Binds and unbinds the nameView field of ShareOptionAdapter.ViewHolder. inject uses ButterKnife's
 * finder to look up the TextView with id nameView in the source as a required view, and reset sets
 * the field back to null.
 */
package com.renroria.android.ui.adapters;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class ShareOptionAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShareOptionAdapter.ViewHolder target, Object source) {
    target.nameView = (TextView) finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
  }

  public static void reset(ShareOptionAdapter.ViewHolder target) {
    target.nameView = null;
  }
}
