/*
 * Binds the three TextViews of an InsuranceClaimAdapter row holder by view id, and clears them
 * again with reset. findRequiredView fails with the given field description when the row layout
 * lacks one of the ids.
 */
package com.renroria.android.ui.adapters;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class InsuranceClaimAdapter$ViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final InsuranceClaimAdapter.ViewHolder target, Object source)
  {
    target.dateView = ((TextView)finder.findRequiredView(source, R.id.date, "field 'dateView'"));
    target.petView = ((TextView)finder.findRequiredView(source, R.id.pet, "field 'petView'"));
    target.amountView = ((TextView)finder.findRequiredView(source, R.id.amount, "field 'amountView'"));
  }

  public static void reset(InsuranceClaimAdapter.ViewHolder target)
  {
    // Dropping the references lets the holder stop holding on to views once it is no longer bound.
    target.dateView = null;
    target.petView = null;
    target.amountView = null;
  }
}
