package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.ui.fragments.AddCustomInsuranceProviderFragment;

import java.util.List;

/**
 * Adds an insurance provider that is not in the list. The providers already known come in
 * "com.renroria.android.insuranceProviders", so the fragment can refuse a duplicate name; the new
 * provider goes back to the caller as the result.
 */
public class AddCustomInsuranceProviderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            @SuppressWarnings("unchecked")
            List<IEntity> providers = (List<IEntity>) getIntent().getSerializableExtra("com.renroria.android.insuranceProviders");
            addFragment(R.id.content, AddCustomInsuranceProviderFragment.newInstance(providers));
        }
    }
}
