/*
 * Hosts the family screen by returning a new family fragment to the inherited single-fragment
 * activity setup.
 */
package com.renroria.android.ui.activities;

import androidx.fragment.app.Fragment;

import com.renroria.android.ui.fragments.MyFamilyFragment;

public class MyFamilyActivity extends SimpleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return MyFamilyFragment.newInstance();
    }
}
