/*
 * Binds each view field of EditPetReminderFragment to the layout view with the matching id, and
 * later clears those fields again. inject first runs the base fragment's binding and then looks up
 * each id through the Finder, passing a string that names the target field. Where a field is
 * narrower than View, it casts the result to that field's type. reset mirrors inject: it runs the
 * base reset first and then sets every field to null. The ids and field names here must stay in
 * step with the @InjectView annotations in the fragment.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;
import com.renroria.android.ui.components.ExpandedListView;

public class EditPetReminderFragment$$ViewInjector {
  /**
   * Base fields are bound before the fragment's own fields. Every lookup uses findRequiredView, so
   * a layout that lacks any of these ids stops injection at that lookup instead of leaving the
   * field null.
   */
  public static void inject(ButterKnife.Finder finder, final EditPetReminderFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.type_wrapper, "field 'typeWrapper'");
    target.typeWrapper = view;
    view = finder.findRequiredView(source, R.id.type_arrow, "field 'typeArrow'");
    target.typeArrow = view;
    view = finder.findRequiredView(source, R.id.name_wrapper, "field 'nameWrapper'");
    target.nameWrapper = view;
    view = finder.findRequiredView(source, R.id.comment_wrapper, "field 'commentWrapper'");
    target.commentWrapper = view;
    view = finder.findRequiredView(source, R.id.comment_arrow, "field 'commentArrow'");
    target.commentArrow = view;
    view = finder.findRequiredView(source, R.id.invite_wrapper, "field 'inviteWrapper'");
    target.inviteWrapper = view;
    view = finder.findRequiredView(source, R.id.add_frequency_wrapper, "field 'addFrequencyWrapper'");
    target.addFrequencyWrapper = view;
    view = finder.findRequiredView(source, R.id.button_wrapper, "field 'deleteButtonWrapper'");
    target.deleteButtonWrapper = view;
    // The cast narrows the found View to the field's declared widget type, so a layout widget of
    // another class makes the cast throw here.
    view = finder.findRequiredView(source, R.id.type_view, "field 'typeView'");
    target.typeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.name_view, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.name_arrow, "field 'nameArrow'");
    target.nameArrow = view;
    view = finder.findRequiredView(source, R.id.name_edit_text_view, "field 'nameEditTextView'");
    target.nameEditTextView = (EditText) view;
    view = finder.findRequiredView(source, R.id.comment_view, "field 'commentView'");
    target.commentView = (TextView) view;
    view = finder.findRequiredView(source, R.id.frequency_list_view, "field 'frequencyListView'");
    target.frequencyListView = (ExpandedListView) view;
    view = finder.findRequiredView(source, R.id.delete_button, "field 'deleteButton'");
    target.deleteButton = (Button) view;
  }

  /**
   * Clears every field that inject set, base fields first, so the fragment keeps no references to
   * its views after reset.
   */
  public static void reset(EditPetReminderFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.typeWrapper = null;
    target.typeArrow = null;
    target.nameWrapper = null;
    target.commentWrapper = null;
    target.commentArrow = null;
    target.inviteWrapper = null;
    target.addFrequencyWrapper = null;
    target.deleteButtonWrapper = null;
    target.typeView = null;
    target.nameView = null;
    target.nameArrow = null;
    target.nameEditTextView = null;
    target.commentView = null;
    target.frequencyListView = null;
    target.deleteButton = null;
  }
}
