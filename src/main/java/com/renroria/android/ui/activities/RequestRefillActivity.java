/*
 * Passes the serialized refill data object from the intent to PetRequestRefillFragment. A missing
 * extra reaches the fragment as null.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.PetRequestRefillFragment;

public class RequestRefillActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);
		addFragment(R.id.content,
				PetRequestRefillFragment.newInstance(
						(PetRequestRefillDataObject) getIntent().getSerializableExtra(
								"com.renroria.android.refillRequestData")));
	}
}
