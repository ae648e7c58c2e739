/*
 * Binds InsuranceClaimFragment's view fields to views found in a layout source and wires taps on
 * several views to the fragment's handler methods. inject first runs the base fragment's binder.
 * It then looks up each view by resource id through the Finder and casts it to the field's type.
 * reset also calls the base class first, then nulls each field that inject set. The click
 * listeners are attached to the views and not kept in fields, so reset leaves them in place.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;
import com.renroria.android.ui.views.LinearGridView;

public class InsuranceClaimFragment$$ViewInjector {
    /**
     * Every lookup goes through findRequiredView, so a layout without any of these ids makes
     * inject throw instead of leaving a field null. The quoted description names the field or
     * method the missing view was needed for.
     */
    public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.InsuranceClaimFragment target, Object source) {
        // The base fragment's fields are bound before this class's own lookups, so both levels are
        // filled by the time inject returns.
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.inject(finder, target, source);
        target.selectPetTextView = (TextView) finder.findRequiredView(source, R.id.select_pet_text, "field 'selectPetTextView'");
        target.selectVetTextView = (TextView) finder.findRequiredView(source, R.id.select_vet_text, "field 'selectVetTextView'");
        target.visitDetailsTextView = (TextView) finder.findRequiredView(source, R.id.visitDetailsText, "field 'visitDetailsTextView'");
        target.claimDetailsTextView = (TextView) finder.findRequiredView(source, R.id.claimDetailsText, "field 'claimDetailsTextView'");
        target.attachmentsView = (LinearGridView) finder.findRequiredView(source, R.id.attachmentsView, "field 'attachmentsView'");
        // The terms box is both a field and a click target, so the one looked-up view is stored in
        // the field and also gets the listener.
        View view = finder.findRequiredView(source, R.id.termsCheckBox, "field 'termsCheckBox' and method 'onTermsClicked'");
        target.termsCheckBox = (CheckBox) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View clickedView
                    ) {
                        // The clicked view is cast back to CheckBox because onTermsClicked takes
                        // that type; it is the same view stored in termsCheckBox.
                        target.onTermsClicked((CheckBox) clickedView);
                    }
                });
        target.selectPetError = (TextView) finder.findRequiredView(source, R.id.selectPetError, "field 'selectPetError'");
        target.selectVetError = (TextView) finder.findRequiredView(source, R.id.selectVetError, "field 'selectVetError'");
        target.visitDetailsError = (TextView) finder.findRequiredView(source, R.id.visitDetailsError, "field 'visitDetailsError'");
        target.claimDetailsError = (TextView) finder.findRequiredView(source, R.id.claimDetailsError, "field 'claimDetailsError'");
        target.termsAndConditionsError = (TextView) finder.findRequiredView(source, R.id.termsAndConditionsError, "field 'termsAndConditionsError'");
        target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        // The section views and the submit button are looked up only to attach listeners, and no
        // field keeps them. The local view variable is reused for each one.
        view = finder.findRequiredView(source, R.id.selectVetSection, "method 'selectVet'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View clickedView
                    ) {
                        target.selectVet(clickedView);
                    }
                });
        view = finder.findRequiredView(source, R.id.selectPetSection, "method 'selectPet'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View clickedView
                    ) {
                        target.selectPet(clickedView);
                    }
                });
        view = finder.findRequiredView(source, R.id.visitDetailsSection, "method 'showVisitDetails'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View clickedView
                    ) {
                        // showVisitDetails takes no argument, so the clicked view is dropped; the
                        // same holds for showClaimDetails and submitClaim below.
                        target.showVisitDetails();
                    }
                });
        view = finder.findRequiredView(source, R.id.claimDetailsSection, "method 'showClaimDetails'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View clickedView
                    ) {
                        target.showClaimDetails();
                    }
                });
        view = finder.findRequiredView(source, R.id.submitClaimButton, "method 'submitClaim'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View clickedView
                    ) {
                        target.submitClaim();
                    }
                });
    }

    public static void reset(com.renroria.android.ui.fragments.InsuranceClaimFragment target) {
        // The base class is reset first, in the same order inject binds.
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.reset(target);
        target.selectPetTextView = null;
        target.selectVetTextView = null;
        target.visitDetailsTextView = null;
        target.claimDetailsTextView = null;
        target.attachmentsView = null;
        target.termsCheckBox = null;
        target.selectPetError = null;
        target.selectVetError = null;
        target.visitDetailsError = null;
        target.claimDetailsError = null;
        target.termsAndConditionsError = null;
        // Only fields are cleared; the listeners set in inject stay on their views.
        target.scrollView = null;
    }
}
