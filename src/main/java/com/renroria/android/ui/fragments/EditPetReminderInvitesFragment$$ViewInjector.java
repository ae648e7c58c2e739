/*
 * Binds the fragment's invite list and add button to the views with ids invite_list and add_button
 * in the source, after the base fragment's own fields are bound. reset runs the base reset and
 * then sets both fields back to null.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditPetReminderInvitesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.EditPetReminderInvitesFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // The quoted field text names the missing view in the error that findRequiredView raises when
    // the layout lacks it.
    view = finder.findRequiredView(source, R.id.invite_list, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.add_button, "field 'addButton'");
    target.addButton = (Button) view;
  }

  public static void reset(com.renroria.android.ui.fragments.EditPetReminderInvitesFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.listView = null;
    target.addButton = null;
  }
}
