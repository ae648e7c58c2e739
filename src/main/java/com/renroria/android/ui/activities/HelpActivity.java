/*
 * Supplies a new HelpFragment through createFragment, the hook SimpleFragmentActivity uses to host
 * its fragment.
 */
package com.renroria.android.ui.activities;

import androidx.fragment.app.Fragment;

import com.renroria.android.ui.fragments.HelpFragment;

public class HelpActivity extends SimpleFragmentActivity {

  @Override
  protected Fragment createFragment() {
    return HelpFragment.newInstance();
  }
}
