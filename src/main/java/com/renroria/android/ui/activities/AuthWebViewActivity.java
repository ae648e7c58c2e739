package com.renroria.android.ui.activities;

import com.renroria.android.ui.fragments.AuthWebViewFragment;
import com.renroria.android.ui.fragments.WebViewFragment;

/**
 * A WebViewActivity for the vet's signed-in pages (online store, booking). Besides "url" and
 * "title" it hands on "com.renroria.android.baseUrl", which tells the fragment which links belong
 * to those pages.
 */
public class AuthWebViewActivity extends WebViewActivity {

    public static final String PARAM_BASE_URL = "com.renroria.android.baseUrl";

    @Override
    protected WebViewFragment createWebViewFragment() {
        return AuthWebViewFragment.newInstance(getIntent().getStringExtra(PARAM_BASE_URL), getWebViewUrl(),
                getWebViewTitle());
    }
}
