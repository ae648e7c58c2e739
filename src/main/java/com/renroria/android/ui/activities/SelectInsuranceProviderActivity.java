/*
 * Hosts SelectInsuranceProviderFragment in the shared content layout.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.SelectInsuranceProviderFragment;

public class SelectInsuranceProviderActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);

		// Added only on first creation, so that recreation does not add a second copy.
		if (savedInstanceState == null) {
			SelectInsuranceProviderFragment fragment = SelectInsuranceProviderFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}
}
