/*
 * Shows either a practice's medical record page or a plain web page, chosen from the launching
 * intent's extras. The record extra takes priority and opens a HospitalRecordFragment. Otherwise a
 * url and a title are both needed to open a WebViewFragment, and with neither the content area
 * stays empty. The title extra also labels the toolbar. Subclasses can change what is loaded by
 * overriding the protected getters and createWebViewFragment.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.IWebMedicalRecord;
import com.renroria.android.ui.fragments.HospitalRecordFragment;
import com.renroria.android.ui.fragments.WebViewFragment;

public class WebViewActivity extends BaseActivity {

    public static final String PARAM_URL = "url";
    public static final String PARAM_TITLE = "title";
    /** A practice's medical record and its practice id: its page opens in a HospitalRecordFragment. */
    public static final String PARAM_RECORD = "medical_record";
    public static final String PARAM_PRACTICE_ID = "practice_id";
    private static final String TAG = "WebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = getWebViewTitle();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
            textView.setText(title);
        }

        // The record branch needs no url or title, and the practice id falls back to 0 when its
        // extra is missing.
        if (savedInstanceState == null && getIntent().hasExtra(PARAM_RECORD)) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, HospitalRecordFragment.newInstance(
                    (IWebMedicalRecord) getIntent().getSerializableExtra(PARAM_RECORD),
                    getIntent().getIntExtra(PARAM_PRACTICE_ID, 0))).commit();
        } else if (savedInstanceState == null && getWebViewUrl() != null && title != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, createWebViewFragment()).commit();
        }
    }

    protected String getWebViewTitle() {
        if (getIntent().hasExtra(PARAM_TITLE)) {
            // Read as a Serializable and cast, which works for a String put with putExtra because
            // String is Serializable; null when the key is absent.
            return (String) getIntent().getSerializableExtra(PARAM_TITLE);
        }
        return null;
    }

    protected String getWebViewUrl() {
        if (getIntent().hasExtra(PARAM_URL)) {
            return (String) getIntent().getSerializableExtra(PARAM_URL);
        }
        return null;
    }

    /**
     * Reads the title and url from the intent again at call time instead of reusing the values
     * from onCreate.
     */
    protected WebViewFragment createWebViewFragment() {
        Log.d(TAG, "Title "+getWebViewTitle());
        Log.d(TAG, "URL ss "+getWebViewUrl());
        return WebViewFragment.newInstance(getWebViewUrl(), getWebViewTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Here home only calls onBackPressed, with no separate finish as in the other screens.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hides the built-in title because the toolbar's TextView already shows it.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
