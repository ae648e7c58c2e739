/*
 * Shows ReferralCodeFragment in the shared content layout through addFragment, with no saved-state
 * check in this class.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.ReferralCodeFragment;

public class ReferralCodeActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		addFragment(R.id.content, new ReferralCodeFragment());
	}
}
