/*
 * Shows the profile screen by handing a new profile fragment to the inherited single-fragment
 * activity setup.
 */
package com.renroria.android.ui.activities;

import androidx.fragment.app.Fragment;

import com.renroria.android.ui.fragments.MyProfileFragment;

public class MyProfileActivity extends SimpleFragmentActivity {
    
    @Override
    protected Fragment createFragment() {
        return MyProfileFragment.newInstance();
    }
}
