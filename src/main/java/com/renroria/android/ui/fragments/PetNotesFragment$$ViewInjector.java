/*
 * Binds the views of a PetNotesFragment layout onto its fields through a ButterKnife finder, wires
 * the notes list's item clicks to the fragment, and clears those fields again in reset. inject
 * runs the base fragment's binding first, then looks up each required view by id; reset mirrors
 * that order, so the fragment holds no view references once reset has run.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

/**
 * Field and method binding for Android views.
 */
public class PetNotesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PetNotesFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // The description names both the field and the click handler, so an error for a missing view
    // reports both uses of this id.
    view = finder.findRequiredView(source, R.id.pet_notes_list, "field 'petNotesList' and method 'onPetNoteItemClick'");
    target.petNotesList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Only the row position reaches the fragment; the row view and row id are dropped.
          target.onPetNoteItemClick(position);
        }
      });
    target.searchView = (SearchView) finder.findRequiredView(source, R.id.pet_notes_search, "field 'searchView'");
    target.searchMessage = (TextView) finder.findRequiredView(source, R.id.search_message, "field 'searchMessage'");
  }

  public static void reset(PetNotesFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.petNotesList = null;
    target.searchView = null;
    target.searchMessage = null;
  }
}
