/*
 * Binds the views of a SharePetMedicalRecordsFragment2 by resource id, routes their clicks to the
 * fragment's handler methods, and later drops those references. inject first lets
 * BaseFragment$$ViewInjector bind the inherited views. It then looks up each view in source
 * through the finder, casts it to the field's type and stores it on target. Four of the views also
 * get click listeners that call back into target. reset keeps the same order, clearing the base
 * fields first and then each field set here, so the fragment holds no views once its layout is
 * gone.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class SharePetMedicalRecordsFragment2$$ViewInjector {
    /**
     * Each findRequiredView call fails if the id is missing from source, and the quoted text names
     * the field or method for that error. target is final because the anonymous listeners capture
     * it and call it later.
     */
    public static void inject(final ButterKnife.Finder finder, final SharePetMedicalRecordsFragment2 target, Object source) {
        BaseFragment$$ViewInjector.inject(finder, target, source);
        target.shareButton = (Button) finder.findRequiredView(source, R.id.share_button, "field 'shareButton'");
        target.emailTextView = (EditText) finder.findRequiredView(source, R.id.email_text_view, "field 'emailTextView'");
        target.recipientTypesListView = (ListView) finder.findRequiredView(source, R.id.recipientTypesListView, "field 'recipientTypesListView'");
        target.recordTypeSpinner = (Spinner) finder.findRequiredView(source, R.id.recordTypes, "field 'recordTypeSpinner'");
        // view is a scratch variable, reused for the two views that are both stored in a field and
        // given a listener.
        View view;
        view = finder.findRequiredView(source, R.id.timePeriodSection, "field 'timePeriodSection' and method 'showDatePicker'");
        target.timePeriodSection = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.showDatePicker(view);
                    }
                }
                );
        target.timePeriodTextView = (TextView) finder.findRequiredView(source, R.id.timePeriodTextView, "field 'timePeriodTextView'");
        target.recordTypeSection = finder.findRequiredView(source, R.id.shareDetailsSection, "field 'recordTypeSection'");
        target.recipientTypeSection = finder.findRequiredView(source, R.id.recipientTypeSection, "field 'recipientTypeSection'");
        target.selectPetTextView = (TextView) finder.findRequiredView(source, R.id.select_pet_text, "field 'selectPetTextView'");
        target.shareMessage = (TextView) finder.findRequiredView(source, R.id.shareMessage, "field 'shareMessage'");
        target.selectEmailWrapper = finder.findRequiredView(source, R.id.select_email_wrapper, "field 'selectEmailWrapper'");
        target.nationwideWrapper = finder.findRequiredView(source, R.id.nationwideWrapper, "field 'nationwideWrapper'");
        // This button and shareWithEmailButton share one handler, changeRecipientClick, which
        // tells them apart by view id.
        view = finder.findRequiredView(source, R.id.shareWithNationwideButton, "field 'shareWithNationwideButton' and method 'changeRecipientClick'");
        target.shareWithNationwideButton = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.changeRecipientClick(view);
                    }
                }
                );
        // The pet picker row and the email button are not kept in fields; only their listeners
        // hold a reference to target.
        finder.findRequiredView(source, R.id.select_pet_wrapper, "method 'selectPet'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.selectPet(view);
                    }
                }
                );
        finder.findRequiredView(source, R.id.shareWithEmailButton, "method 'changeRecipientClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.changeRecipientClick(view);
                    }
                }
                );
    }

    /**
     * Only fields are cleared here; the listeners attached in inject stay on their views and still
     * reference target.
     */
    public static void reset(SharePetMedicalRecordsFragment2 target) {
        BaseFragment$$ViewInjector.reset(target);
        target.shareButton = null;
        target.emailTextView = null;
        target.recipientTypesListView = null;
        target.recordTypeSpinner = null;
        target.timePeriodSection = null;
        target.timePeriodTextView = null;
        target.recordTypeSection = null;
        target.recipientTypeSection = null;
        target.selectPetTextView = null;
        target.shareMessage = null;
        target.selectEmailWrapper = null;
        target.nationwideWrapper = null;
        target.shareWithNationwideButton = null;
    }
}
