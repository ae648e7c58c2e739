/*
 * Binds the invite-family screen's views to the fragment's fields and wires the delete button.
 * reset undoes that binding. inject runs the base fragment's bindings first, then looks up each
 * view by id in source and casts it to the field's type. reset mirrors this: it calls the base
 * reset before setting the same six fields to null.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.renroria.android.R;

public class InviteFamilyFragment$$ViewInjector {
  /**
   * Every lookup here is required, so a layout that lacks one of these ids stops the binding with
   * an error that names the quoted field.
   */
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.InviteFamilyFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.usernameView = (EditText) finder.findRequiredView(source, R.id.username, "field 'usernameView'");
    target.relationshipSpinner = (Spinner) finder.findRequiredView(source, R.id.relationship, "field 'relationshipSpinner'");
    target.seeTheirPetsSwitch = (Switch) finder.findRequiredView(source, R.id.see_their_pets, "field 'seeTheirPetsSwitch'");
    target.seeMyPetsSwitch = (Switch) finder.findRequiredView(source, R.id.see_my_pets, "field 'seeMyPetsSwitch'");
    View view;
    view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'onDeleteClick'");
    target.deleteButton = (Button) view;
    // A click on the delete button goes to the fragment's onDeleteClick, and the clicked view
    // passed in is ignored.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDeleteClick();
        }
      });
      target.promptView = (DefaultLayoutPromptView) finder.findRequiredView(source, R.id.prompt_view, "field 'promptView'");
  }

  public static void reset(InviteFamilyFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.usernameView = null;
    target.relationshipSpinner = null;
    target.seeTheirPetsSwitch = null;
    target.seeMyPetsSwitch = null;
    target.deleteButton = null;
      target.promptView = null;
  }
}
