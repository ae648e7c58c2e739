/*
 * ButterKnife view binder for EditPetNoteFragment. inject first binds the base class's views, then
 * finds each required view under source, casts it into the fragment's field and wires listeners
 * that call the fragment's methods. findRequiredView throws when an id is missing, and its
 * description string names the field or method in that error. reset undoes the field part after
 * the base reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditPetNoteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditPetNoteFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    target.noteNameView = (EditText) finder.findRequiredView(source, R.id.note_name, "field 'noteNameView'");
    target.noteDetailsView = (TextView) finder.findRequiredView(source, R.id.note_details, "field 'noteDetailsView'");
    target.noteTypeSpinner = (Spinner) finder.findRequiredView(source, R.id.note_type, "field 'noteTypeSpinner'");
    // One lookup serves both the field and the item listener; a click on any grid item calls
    // onAttachmentsClick, and the position and id are dropped.
    view = finder.findRequiredView(source, R.id.attachments_view, "field 'attachmentsView' and method 'onAttachmentsClick'");
    target.attachmentsView = (GridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          target.onAttachmentsClick();
        }
      });
    target.numAttachmentsView = (TextView) finder.findRequiredView(source, R.id.num_attachments, "field 'numAttachmentsView'");
    // The two wrappers are looked up only to attach listeners and are not stored; both call the
    // same onClick, which tells them apart by view id.
    finder.findRequiredView(source, R.id.note_details_wrapper, "method 'onClick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View clicked) {
          target.onClick(clicked);
        }
      });
    finder.findRequiredView(source, R.id.photo_wrapper, "method 'onClick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View clicked) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Only the five stored view fields are set to null after the base reset; the listeners set in
   * inject stay on their views.
   */
  public static void reset(EditPetNoteFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.noteNameView = null;
    target.noteDetailsView = null;
    target.noteTypeSpinner = null;
    target.attachmentsView = null;
    target.numAttachmentsView = null;
  }
}
