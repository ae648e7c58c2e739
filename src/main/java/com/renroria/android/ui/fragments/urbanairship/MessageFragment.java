/*
 * Builds its arguments from the message found by id in the Airship inbox, reusing the title and
 * body-URL arguments that UAMessageFragment.newInstance makes. The id is added so the message can
 * be found again. When the view is created, it looks the message up again. If the message is still
 * unread, it marks it read, updates the saved inbox count and posts PushCountChangedEvent so the
 * inbox lists refresh.
 */
package com.renroria.android.ui.fragments.urbanairship;

import android.os.Bundle;
import android.view.View;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.renroria.android.otto.events.PushCountChangedEvent;
import com.renroria.android.ui.fragments.UAMessageFragment;
import com.renroria.android.utils.UrbanAirship;

/**
 * One message of the push inbox, a page of MessageFragmentAdapter: the message's title and its
 * page, loaded as a UAMessageFragment loads it. Showing it marks it read.
 */
public class MessageFragment extends UAMessageFragment {

    private static final String ARG_MESSAGE_ID = "com.renroria.android.messageId";

    public MessageFragment() {
    }

    public static MessageFragment newInstance(String messageId) {
        RichPushMessage message = getMessage(messageId);
        MessageFragment fragment = new MessageFragment();
        // An id the inbox does not know gives arguments holding only the id, so the page has no
        // title or URL to load.
        Bundle args = message == null ? new Bundle() : UAMessageFragment.newInstance(message.getTitle(), message.getMessageBodyUrl()).getArguments();
        args.putString(ARG_MESSAGE_ID, messageId);
        fragment.setArguments(args);
        return fragment;
    }

    public String getMessageId() {
        return getArguments() != null ? getArguments().getString(ARG_MESSAGE_ID) : null;
    }

    private static RichPushMessage getMessage(String id) {
        UAirship airship = UAirship.shared();
        if (id == null || airship == null || airship.getInbox() == null) {
            return null;
        }
        return airship.getInbox().getMessage(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RichPushMessage message = getMessage(getMessageId());
        // Checking the unread list first means an already-read message posts no event and leaves
        // the saved count alone.
        if (message != null && UAirship.shared().getInbox().getUnreadMessages().contains(message)) {
            message.markRead();
            UrbanAirship.updateSavedInboxCount();
            scopedBus.post(new PushCountChangedEvent());
        }
    }
}
