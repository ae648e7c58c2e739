/*
 * Binds the views of the claim-details layout into an InsuranceClaimHistoryDetailsFragment and
 * clears them again. inject first runs the BaseFragment binding, then looks up each of thirteen
 * ids in source through the finder and casts the view to the field's type. reset runs the
 * BaseFragment reset, then nulls the same thirteen fields. The two methods are a pair, so a field
 * bound in inject needs a matching null in reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;
import com.renroria.android.ui.views.LinearGridView;

public class InsuranceClaimHistoryDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InsuranceClaimHistoryDetailsFragment target, Object source) {
    // Base bindings come first so the superclass fields are set before this class's own; reset
    // keeps the same order.
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so a
    // layout missing any of these ids stops the binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.claimDate, "field 'claimDate'");
    target.claimDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.claimAmount, "field 'claimAmount'");
    target.claimAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.attachmentsView, "field 'attachmentsView'");
    // This is the only view not cast to TextView; the layout must place a LinearGridView at this
    // id or the cast throws ClassCastException.
    target.attachmentsView = (LinearGridView) view;
    view = finder.findRequiredView(source, R.id.petName, "field 'petName'");
    target.petName = (TextView) view;
    view = finder.findRequiredView(source, R.id.policyNumber, "field 'policyNumber'");
    target.policyNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.vetName, "field 'vetName'");
    target.vetName = (TextView) view;
    view = finder.findRequiredView(source, R.id.visitDate, "field 'visitDate'");
    target.visitDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.reasonForVisit, "field 'reasonForVisit'");
    target.reasonForVisit = (TextView) view;
    view = finder.findRequiredView(source, R.id.ownerName, "field 'ownerName'");
    target.ownerName = (TextView) view;
    view = finder.findRequiredView(source, R.id.ownerPhone, "field 'ownerPhone'");
    target.ownerPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.ownerEmail, "field 'ownerEmail'");
    target.ownerEmail = (TextView) view;
    view = finder.findRequiredView(source, R.id.ownerAddress, "field 'ownerAddress'");
    target.ownerAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.statusExplanation, "field 'statusExplanation'");
    target.statusExplanation = (TextView) view;
  }

  /**
   * Dropping every view reference lets the old view hierarchy be released while the fragment
   * instance lives on.
   */
  public static void reset(InsuranceClaimHistoryDetailsFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.claimDate = null;
    target.claimAmount = null;
    target.attachmentsView = null;
    target.petName = null;
    target.policyNumber = null;
    target.vetName = null;
    target.visitDate = null;
    target.reasonForVisit = null;
    target.ownerName = null;
    target.ownerPhone = null;
    target.ownerEmail = null;
    target.ownerAddress = null;
    target.statusExplanation = null;
  }
}
