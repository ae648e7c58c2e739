/*
 * Shows one message screen: the title and body extras from the launching intent go to a
 * UAMessageFragment in R.id.content, and the title is also set on the activity.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.fragments.UAMessageFragment;

public class UAMessageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("com.renroria.android.ua_title");
            String body = extras.getString("com.renroria.android.ua_message");

            setTitle(title);
            // Either string is null if its key is missing, and it is passed on as is.
            addFragment(R.id.content, UAMessageFragment.newInstance(title, body));
        } else {
            addFragment(R.id.content, UAMessageFragment.newInstance());
        }
    }
}
