/*
 * Hosts PreloadPetsFragment in the shared content layout. It adds the fragment only when there is
 * no saved state, so recreation does not stack a second copy.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.PreloadPetsFragment;

public class PreloadPetsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, PreloadPetsFragment.newInstance()).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
