/*
 * Hosts SelectMyVetListFragment through the shared single-fragment base.
 */
package com.renroria.android.ui.activities;

import androidx.fragment.app.Fragment;

import com.renroria.android.ui.fragments.SelectMyVetListFragment;

public class SelectMyVetListActivity extends SimpleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return SelectMyVetListFragment.newInstance();
    }
}
