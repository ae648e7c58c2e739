/*
 * Hosts the refill photo fragment and turns its edits into an activity result. The fragment is
 * built from the refill data extra on first creation and looked up again after recreation. Done
 * reads the fragment's request and puts a copy of its attachment list in the result intent.
 */
package com.renroria.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.PetRefillRequest;
import com.renroria.android.network.retrofit.model.PetRefillRequestAttachment;
import com.renroria.android.ui.fragments.PetRequestRefillPhotosFragment;

import java.util.ArrayList;

/**
 * Adds and removes the photos of the refill request in "com.renroria.android.refillRequestData".
 * Done returns the request's attachments as the result; Cancel leaves without passing anything
 * back.
 */
public class PetRequestRefillPhotosActivity extends BaseActivity {

    /**
     * Set in both branches of onCreate, but may still be null if no fragment sits in R.id.content;
     * doneEditingPhotos then leaves the way Cancel does.
     */
    private PetRequestRefillPhotosFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_photos);

        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            // The title and up arrow are hidden because the left and right toolbar buttons take
            // their place as the ways out.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            Button cancelButton = (Button) toolbar.findViewById(R.id.left_button);
            cancelButton.setText(R.string.Cancel);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no setResult call, so the caller receives RESULT_CANCELED.
                    finish();
                }
            });

            Button doneButton = (Button) toolbar.findViewById(R.id.right_button);
            doneButton.setText(R.string.Done);
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doneEditingPhotos();
                }
            });
        }

        if (savedInstanceState == null) {
            fragment = PetRequestRefillPhotosFragment.newInstance(
                    (PetRequestRefillDataObject) getIntent().getSerializableExtra("com.renroria.android.refillRequestData"));
            addFragment(R.id.content, fragment);
        } else {
            // Reuses the fragment the manager restored, so that Done reads the fragment that is
            // actually on screen.
            fragment = (PetRequestRefillPhotosFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    private void doneEditingPhotos() {
        // With no fragment or no request there is nothing to return.
        PetRefillRequest request = fragment == null ? null : fragment.getRequest();
        if (request == null) {
            finish();
            return;
        }

        // The list keeps attachments marked deleted, so the request screen can drop them on save.
        ArrayList<PetRefillRequestAttachment> attachments = request.getAttachments() == null
                ? null : new ArrayList<PetRefillRequestAttachment>(request.getAttachments());
        Intent result = new Intent();
        // A null list, from a request without attachments, is still put, so the caller gets
        // RESULT_OK with a null extra.
        result.putExtra("com.renroria.android.attachments", attachments);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
