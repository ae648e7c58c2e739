/*
 * Hosts CommunicationSettingsFragment through the shared single-fragment base.
 */
package com.renroria.android.ui.activities;

import androidx.fragment.app.Fragment;

import com.renroria.android.ui.fragments.CommunicationSettingsFragment;

public class SettingsActivity extends SimpleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return CommunicationSettingsFragment.newInstance();
    }
}
