package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.CameraFragment;

import java.io.File;

/**
 * Takes a photo into the file given in "com.renroria.android.toFile"; the fragment finishes this
 * activity with RESULT_OK once the picture is written.
 */
public class CameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, CameraFragment.newInstance((File) getIntent().getSerializableExtra("com.renroria.android.toFile")));
        }
    }
}
