/*
 * Shows a pet note taken from the intent's Parcelable extra and picks a read-only or an editable
 * fragment for it. A note with a non-zero id opens ViewPetNoteFragment. A missing note, or a note
 * with id 0, opens EditPetNoteFragment with that value.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.ui.fragments.EditPetNoteFragment;
import com.renroria.android.ui.fragments.ViewPetNoteFragment;

public class EditPetNoteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // After recreation the fragment manager restores the fragment that was already added, so
        // returning here avoids adding a second one.
        if (savedInstanceState != null) return;

        UserPetNote petNote = getIntent().getParcelableExtra("com.renroria.android.petNote");

        if (petNote != null && petNote.getPetNoteId() != 0) {
            ViewPetNoteFragment viewPetNoteFragment = ViewPetNoteFragment.newInstance(petNote);
            getSupportFragmentManager().beginTransaction().add(R.id.content, viewPetNoteFragment).commit();
        } else {
            EditPetNoteFragment editPetNoteFragment = EditPetNoteFragment.newInstance(petNote);
            getSupportFragmentManager().beginTransaction().add(R.id.content, editPetNoteFragment).commit();
        }
    }
}
