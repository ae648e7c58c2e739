package com.renroria.android.ui.activities.urbanairship;

import android.os.Bundle;

import com.renroria.android.R;
import com.renroria.android.ui.activities.BaseActivity;
import com.renroria.android.ui.fragments.urbanairship.AbstractInboxFragment;
import com.renroria.android.ui.fragments.urbanairship.MessageFragment;

/**
 * Shows one inbox message, named by its id in AbstractInboxFragment.EXTRA_MESSAGE_ID_KEY (the
 * inbox and PushReceiver both send it).
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            addFragment(R.id.content, MessageFragment.newInstance(
                    getIntent().getStringExtra(AbstractInboxFragment.EXTRA_MESSAGE_ID_KEY)));
        }
    }
}
