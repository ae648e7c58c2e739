/*
 * Hosts EditPetNoteCommentFragment for the pet note passed as a Parcelable intent extra, and uses
 * the no-argument factory when the extra is absent.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.ui.fragments.EditPetNoteCommentFragment;

public class EditPetNoteCommentActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_content);

    UserPetNote petNote = getIntent().getParcelableExtra("com.renroria.android.petNote");

    EditPetNoteCommentFragment editPetNoteCommentFragment;
    if (petNote != null) {
      editPetNoteCommentFragment = EditPetNoteCommentFragment.newInstance(petNote);
    } else {
      editPetNoteCommentFragment = EditPetNoteCommentFragment.newInstance();
    }

    // The fragment is built on every create but added only on first launch; on recreation the
    // fragment manager restores the earlier one, and the new instance is not attached.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.content, editPetNoteCommentFragment).commit();
    }

  }
}
