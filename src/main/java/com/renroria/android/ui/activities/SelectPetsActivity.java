/*
 * Hosts SelectPetsFragment and passes it a list of pets when the intent carries one.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.SelectPetsFragment;

import java.util.ArrayList;

public class SelectPetsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);
		if (savedInstanceState == null) {
			// The pets extra is read as a serializable raw ArrayList. When it is absent, the empty
			// factory is used instead. The fragment is added only on first creation.
			SelectPetsFragment fragment = getIntent().hasExtra("com.renroria.android.pets")
					? SelectPetsFragment.newInstance((ArrayList) getIntent().getSerializableExtra("com.renroria.android.pets"))
					: SelectPetsFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}
}
