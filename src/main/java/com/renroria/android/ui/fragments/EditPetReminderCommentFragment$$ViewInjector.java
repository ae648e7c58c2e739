/*
 * Binds the comment EditText after the base fragment's own views are bound, and clears it on reset
 * so the fragment keeps no stale view.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditPetReminderCommentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditPetReminderCommentFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // The quoted field name goes into the error raised when the layout lacks this view.
    view = finder.findRequiredView(source, R.id.edit_comments, "field 'editCommentsView'");
    target.editCommentsView = (EditText) view;
  }

  public static void reset(EditPetReminderCommentFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.editCommentsView = null;
  }
}
