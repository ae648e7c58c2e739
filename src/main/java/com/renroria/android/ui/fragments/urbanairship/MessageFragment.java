package com.renroria.android.ui.fragments.urbanairship;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.renroria.android.R;
import com.renroria.android.otto.events.PushCountChangedEvent;
import com.renroria.android.ui.fragments.BaseFragment;
import com.renroria.android.utils.UrbanAirship;

/**
 * One message of the push inbox, a page of MessageFragmentAdapter. Showing it marks it read.
 */
public class MessageFragment extends BaseFragment {

    private static final String ARG_MESSAGE_ID = "com.renroria.android.messageId";

    protected TextView titleView;
    protected WebView messageView;

    public MessageFragment() {
    }

    public static MessageFragment newInstance(String messageId) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE_ID, messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        // The same title and web view as a UAMessageFragment.
        return R.layout.fragment_ua_message;
    }

    public String getMessageId() {
        return getArguments() != null ? getArguments().getString(ARG_MESSAGE_ID) : null;
    }

    protected RichPushMessage getMessage() {
        String id = getMessageId();
        UAirship airship = UAirship.shared();
        if (id == null || airship == null || airship.getInbox() == null) {
            return null;
        }
        return airship.getInbox().getMessage(id);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (WebView) view.findViewById(R.id.message_web_view);

        RichPushMessage message = getMessage();
        if (message == null) {
            titleView.setText(null);
            return;
        }
        titleView.setText(message.getTitle());
        // The inbox stand-in keeps no message body, so only the title shows.
        messageView.setVisibility(View.GONE);
        if (UAirship.shared().getInbox().getUnreadMessages().contains(message)) {
            message.markRead();
            UrbanAirship.updateSavedInboxCount();
            scopedBus.post(new PushCountChangedEvent());
        }
    }
}
