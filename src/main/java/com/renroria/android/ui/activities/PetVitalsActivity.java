/*
 * Hosts PetVitalsFragment, built from the serialized pet extra, and turns off injection through
 * shouldInject.
 */
package com.renroria.android.ui.activities;

import androidx.fragment.app.Fragment;

import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.fragments.PetVitalsFragment;

public class PetVitalsActivity extends SimpleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return PetVitalsFragment.newInstance((Pet) getIntent().getSerializableExtra("com.renroria.android.pet"));
    }

    @Override
    protected boolean shouldInject() {
        return false;
    }
}
