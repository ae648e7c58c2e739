/*
 * Hosts SelectDeliveryMethodFragment and passes it a preselected delivery method id when the
 * intent carries one.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.SelectDeliveryMethodFragment;

public class SelectDeliveryMethodActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);
		// The id form is used only when the extra exists. In that case -1 comes back only if the
		// stored value is not an int.
		SelectDeliveryMethodFragment fragment = getIntent().hasExtra("com.renroria.android.deliveryMethodId")
				? SelectDeliveryMethodFragment.newInstance(
				getIntent().getIntExtra("com.renroria.android.deliveryMethodId", -1))
				: SelectDeliveryMethodFragment.newInstance();
		// The fragment is built on every onCreate but added only on first creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}
}
