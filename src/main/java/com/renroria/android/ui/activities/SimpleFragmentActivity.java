/*
 * Base for screens that show one fragment in the shared content layout. A subclass supplies it
 * through createFragment, and onCreate hands it all the intent extras as arguments.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renroria.android.R;

public abstract class SimpleFragmentActivity extends BaseActivity {

    private Fragment fragment;

    protected abstract Fragment createFragment();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // setArguments replaces any arguments Bundle that createFragment may already have set, so
        // those become the intent extras.
        if (getIntent().getExtras() != null) {
            getFragment().setArguments(getIntent().getExtras());
        }
        addFragment(R.id.content, getFragment());
    }

    /**
     * Creates the fragment lazily, once per activity instance, so the setArguments and addFragment
     * calls both act on the same object.
     */
    public Fragment getFragment() {
        if (fragment == null) {
            fragment = createFragment();
        }
        return fragment;
    }
}
