/*
 * Supplies SimpleFragmentActivity with a new VetSearchMapFragment as its content, with no extras
 * or setup of its own.
 */
package com.renroria.android.ui.activities;

import androidx.fragment.app.Fragment;

import com.renroria.android.ui.fragments.VetSearchMapFragment;

public class VetSearchMapActivity extends SimpleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return VetSearchMapFragment.newInstance();
    }

}
