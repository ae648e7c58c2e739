/*
 * Binds the weight fragment's five views after the base fragment's binding, and wires the date
 * label and the delete button to the fragment's click handlers. reset undoes the base binding and
 * then nulls the five fields.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class AddPetWeightFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.AddPetWeightFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.weight = (TextView) finder.findRequiredView(source, R.id.weight, "field 'weight'");
    target.unitsSpinner = (Spinner) finder.findRequiredView(source, R.id.unitsSpinner, "field 'unitsSpinner'");
    target.who = (TextView) finder.findRequiredView(source, R.id.who, "field 'who'");
    View view;
    // The date label is looked up once, and the same view is stored in the field and given the
    // listener. The description names both uses, so a missing id reports both.
    view = finder.findRequiredView(source, R.id.when, "field 'when' and method 'onWhenClicked'");
    target.when = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // The clicked view is ignored, and the fragment's handler takes no argument.
          target.onWhenClicked();
        }
      });
    // Like the date label, the delete button is one lookup that serves both as a field and as a
    // click target.
    view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'onDeleteClicked'");
    target.deleteButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDeleteClicked();
        }
      });
  }

  public static void reset(com.renroria.android.ui.fragments.AddPetWeightFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.weight = null;
    target.unitsSpinner = null;
    target.who = null;
    target.when = null;
    target.deleteButton = null;
  }
}
