package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.WebViewFragment;

/**
 * Shows the page that the install referral pointed to ("com.renroria.android.url") once, after the
 * first start of MainActivity.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        String url = getIntent().getStringExtra("com.renroria.android.url");
        // Nothing to show without a page.
        if (url == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            addFragment(R.id.content, WebViewFragment.newInstance(url, getTitle().toString()));
        }
    }
}
