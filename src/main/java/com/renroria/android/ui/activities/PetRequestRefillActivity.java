package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.PetRequestRefillFragment;

/**
 * Requests a refill. The data object in "com.renroria.android.refillRequestData" (pet, vet, request)
 * may be missing, and the fragment then starts a blank request.
 */
public class PetRequestRefillActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(R.string.Request_Refill);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, PetRequestRefillFragment.newInstance(
                    (PetRequestRefillDataObject) getIntent().getSerializableExtra("com.renroria.android.refillRequestData")));
        }
    }
}
