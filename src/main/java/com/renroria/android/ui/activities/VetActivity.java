/*
 * Lays out activity_vet, writes the vet's name into the toolbar's own title TextView in place of
 * the action bar title, and adds a VetFragment for that vet on first start.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.fragments.VetFragment;

/**
 * Shows the vet in the "vet" extra, with the vet's name as the toolbar title.
 */
public class VetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vet);

        UserVet vet = (UserVet) getIntent().getSerializableExtra("vet");

        Toolbar toolbar = getToolBar();
        TextView titleView = toolbar == null ? null : (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The default title is hidden only when both the custom view and a vet exist; otherwise
        // the action bar's usual title stays.
        if (titleView != null && vet != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            titleView.setText(vet.getName());
        }

        if (savedInstanceState == null) {
            addFragment(R.id.content, VetFragment.newInstance(vet));
        }
    }
}
