package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.EditUserPetMedicalRecordCommentFragment;

/**
 * Edits the text of the medical record in the "data" extra; Save goes back to the record editor.
 */
public class EditUserPetMedicalRecordCommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(R.string.Comments);

        // The fragment saves from the toolbar's right button; the host only shows it.
        Toolbar toolbar = getToolBar();
        Button saveButton = toolbar == null ? null : (Button) toolbar.findViewById(R.id.right_button);
        if (saveButton != null) {
            saveButton.setText(R.string.Save);
            saveButton.setVisibility(View.VISIBLE);
        }

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, EditUserPetMedicalRecordCommentFragment.newInstance(
                    (UserPetMedicalRecordDataObject) getIntent().getSerializableExtra("data")));
        }
    }
}
