/*
 * Binds the comment EditText and note-title TextView of an EditPetNoteCommentFragment through a
 * ButterKnife finder, and clears them on reset. Both steps first call the BaseFragment injector,
 * so the fragment's inherited fields are bound and cleared too.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditPetNoteCommentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.EditPetNoteCommentFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.edit_comments, "field 'editCommentsView'");
    target.editCommentsView = (EditText) view;
    view = finder.findRequiredView(source, R.id.note_title, "field 'noteTitleView'");
    target.noteTitleView = (TextView) view;
  }

  public static void reset(com.renroria.android.ui.fragments.EditPetNoteCommentFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    // Nulling the fields drops the fragment's references to views that belong to a torn-down
    // layout.
    target.editCommentsView = null;
    target.noteTitleView = null;
  }
}
