/*
 * Hosts SelectDoctorsFragment for the vet passed in the intent.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.fragments.SelectDoctorsFragment;

public class SelectDoctorsActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);
		if (savedInstanceState == null) {
			// Without the vet extra nothing is added, so the screen shows an empty container.
			if (getIntent().hasExtra("com.renroria.android.vet")) {
				SelectDoctorsFragment fragment = SelectDoctorsFragment.newInstance(
						(UserVet) getIntent().getSerializableExtra("com.renroria.android.vet"));
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
			}
		}
	}
}
