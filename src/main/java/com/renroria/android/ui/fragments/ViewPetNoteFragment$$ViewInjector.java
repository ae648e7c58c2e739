/*
 * Binds a ViewPetNoteFragment's text views and attachment grid to their ids, and wires two
 * handlers. A grid item click calls onAttachmentsClick with the item position, and a delete-button
 * click calls onDeleteClick with that button. Base bindings run first in both inject and reset.
 * reset nulls the five fields but leaves both listeners on their views.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class ViewPetNoteFragment$$ViewInjector  {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.ViewPetNoteFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    target.noteNameView = (TextView) finder.findRequiredView(source, R.id.note_name, "field 'noteNameView'");
    target.noteDetailsView = (TextView) finder.findRequiredView(source, R.id.note_details, "field 'noteDetailsView'");
    target.noteTypeView = (TextView) finder.findRequiredView(source, R.id.note_type, "field 'noteTypeView'");
    // One lookup serves both the field and the item handler. The view is cast to GridView for the
    // field and to AdapterView for the listener.
    view = finder.findRequiredView(source, R.id.attachments_view, "field 'attachmentsView' and method 'onAttachmentsClick'");
    target.attachmentsView = (GridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Only the position reaches the fragment; the parent, item view and row id are dropped.
          target.onAttachmentsClick(position);
        }
      });
    target.numAttachmentsView = (TextView) finder.findRequiredView(source, R.id.num_attachments, "field 'numAttachmentsView'");
    // The delete button has no field of its own; its view is held only long enough to attach the
    // listener.
    view = finder.findRequiredView(source, R.id.delete_note_button, "method 'onDeleteClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          // The cast holds only when the view with this id is a Button; any other view type throws
          // ClassCastException on click.
          target.onDeleteClick(
            (Button) clicked
          );
        }
      });
  }

  public static void reset(com.renroria.android.ui.fragments.ViewPetNoteFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.noteNameView = null;
    target.noteDetailsView = null;
    target.noteTypeView = null;
    target.attachmentsView = null;
    target.numAttachmentsView = null;
  }
}
