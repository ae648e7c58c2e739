/*
 * Binds the eleven form views of AddCustomVetFragment and clears them again. inject runs the base
 * fragment's injector first, then looks up each required view by id and casts it to its widget
 * type. reset mirrors this: it clears the base bindings, then sets every one of the same fields to
 * null.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class AddCustomVetFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddCustomVetFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // The description string names the field in the error reported when the id is missing from the
    // inflated layout, so a missing view fails here at bind time rather than later at first use.
    view = finder.findRequiredView(source, R.id.vet_name, "field 'vetNameView'");
    target.vetNameView = (EditText) view;
    view = finder.findRequiredView(source, R.id.street, "field 'streetView'");
    target.streetView = (EditText) view;
    view = finder.findRequiredView(source, R.id.city, "field 'cityView'");
    target.cityView = (EditText) view;
    // The state label is cast to TextView, while stateText and the other fields are cast to
    // EditText. If a layout uses a different widget type for any id, its cast fails here with a
    // ClassCastException.
    view = finder.findRequiredView(source, R.id.stateLabel, "field 'stateLabelView'");
    target.stateLabelView = (TextView) view;
    view = finder.findRequiredView(source, R.id.stateSpinner, "field 'stateSpinnerView'");
    target.stateSpinnerView = (Spinner) view;
    view = finder.findRequiredView(source, R.id.stateText, "field 'stateEditText'");
    target.stateEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.zip, "field 'zipView'");
    target.zipView = (EditText) view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneView'");
    target.phoneView = (EditText) view;
    view = finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.emailView = (EditText) view;
    view = finder.findRequiredView(source, R.id.fax, "field 'faxView'");
    target.faxView = (EditText) view;
    view = finder.findRequiredView(source, R.id.countryText, "field 'countryView'");
    target.countryView = (EditText) view;
  }

  public static void reset(AddCustomVetFragment target) {
    // After reset, any use of these fields before the next inject throws a NullPointerException,
    // so only view-lifecycle code between the two may touch them.
    BaseFragment$$ViewInjector.reset(target);

    target.vetNameView = null;
    target.streetView = null;
    target.cityView = null;
    target.stateLabelView = null;
    target.stateSpinnerView = null;
    target.stateEditText = null;
    target.zipView = null;
    target.phoneView = null;
    target.emailView = null;
    target.faxView = null;
    target.countryView = null;
  }
}
