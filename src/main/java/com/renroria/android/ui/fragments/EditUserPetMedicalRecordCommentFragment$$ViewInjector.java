/*
 * Binds the comment fragment's edit field from a source through the ButterKnife finder after
 * running the base fragment's binding first, and reset clears the base bindings and then that
 * field.
 */
package com.renroria.android.ui.fragments;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditUserPetMedicalRecordCommentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.EditUserPetMedicalRecordCommentFragment target, Object source) {
    com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.inject(finder, target, source);
    // findRequiredView fails rather than returning null when the id is absent, and the quoted
    // field name goes into that failure message.
    target.editCommentsView = (EditText) finder.findRequiredView(source, R.id.edit_comments, "field 'editCommentsView'");
  }

  public static void reset(com.renroria.android.ui.fragments.EditUserPetMedicalRecordCommentFragment target) {
    com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.reset(target);
    target.editCommentsView = null;
  }
}
