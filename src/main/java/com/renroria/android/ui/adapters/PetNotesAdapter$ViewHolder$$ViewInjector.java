/*
 * Binds and clears the four view fields of PetNotesAdapter.ViewHolder. inject looks up each view
 * by id in the source through the finder, which requires the view to be present and uses the given
 * field description in its error. reset sets the same four fields back to null.
 */
package com.renroria.android.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class PetNotesAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, PetNotesAdapter.ViewHolder target, Object source) {
        target.petNoteImageView = (ImageView) finder.findRequiredView(source, R.id.pet_note_image, "field 'petNoteImageView'");
        target.noteTitleView = (TextView) finder.findRequiredView(source, R.id.noteTitle, "field 'noteTitleView'");
        target.createOnView = (TextView) finder.findRequiredView(source, R.id.createdOn, "field 'createOnView'");
        target.createByView = (TextView) finder.findRequiredView(source, R.id.createdBy, "field 'createByView'");
    }

    public static void reset(PetNotesAdapter.ViewHolder target) {
        target.petNoteImageView = null;
        target.noteTitleView = null;
        target.createOnView = null;
        target.createByView = null;
    }
}
