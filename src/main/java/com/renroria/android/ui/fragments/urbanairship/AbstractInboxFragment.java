/*
 * Keeps a ListView in step with the Airship inbox. refresh reloads the adapter's rows from
 * getMessages and its unread-id set from getUnreadIds, and shows the empty view when there are no
 * messages. refresh runs on resume, when the fragment is shown again after being hidden, and on
 * PushCountChangedEvent. openMessage marks the message read, updates the saved inbox count and
 * posts PushCountChangedEvent on scopedBus so the lists refresh, then starts UAMessageActivity.
 * deleteMessage does not refresh the list itself.
 */
package com.renroria.android.ui.fragments.urbanairship;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.renroria.android.R;
import com.renroria.android.otto.events.PushCountChangedEvent;
import com.renroria.android.ui.activities.UAMessageActivity;
import com.renroria.android.ui.fragments.BaseFragment;
import com.renroria.android.utils.UrbanAirship;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The push inbox: every message of the Airship inbox, newest first, unread ones in bold and marked
 * "New". It is
 * refreshed on resume and whenever the inbox changes (PushCountChangedEvent). Tapping a message
 * marks it read, tells the host's Listener and opens its page in UAMessageActivity; a long press
 * deletes it.
 */
public abstract class AbstractInboxFragment extends BaseFragment {

    /**
     * The extra that names the message MessageActivity shows, as PushReceiver sends it.
     */
    public static final String EXTRA_MESSAGE_ID_KEY = "com.urbanairship.richpush.sample.EXTRA_MESSAGE_ID_KEY";

    /**
     * The host activity implements this, and onAttach picks it up. It is called before the
     * message's page is started.
     */
    public interface Listener {
        void onMessageOpen(RichPushMessage message);
    }

    protected ListView listView;
    protected TextView emptyView;
    private MessageAdapter adapter;
    /**
     * Null when the host does not implement Listener, or after onDetach; openMessage checks for
     * null before calling it.
     */
    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.inbox_list);
        emptyView = (TextView) view.findViewById(R.id.inbox_empty);
        // A new, empty adapter is made for each view, and it stays empty until refresh runs in
        // onResume.
        adapter = new MessageAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMessage(adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteMessage(adapter.getItem(position));
                // Returning true consumes the long press, so no item click follows the deletion.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Showing a hidden fragment does not call onResume, so a return to this tab refreshes here
     * instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * The subclass that the bus registers subscribes this (Otto reads the concrete class only).
     */
    public void onPushCountChanged(PushCountChangedEvent event) {
        refresh();
    }

    /**
     * The inbox's messages, newest first (the inbox lists them by sent date, newest first); none
     * when Airship isn't ready.
     */
    protected List<RichPushMessage> getMessages() {
        List<RichPushMessage> messages = new ArrayList<>();
        UAirship airship = UAirship.shared();
        if (airship == null || airship.getInbox() == null) {
            return messages;
        }
        // Null entries are dropped, so getView can use getItem without a null check.
        for (RichPushMessage message : airship.getInbox().getMessages()) {
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Unread state is collected once per refresh as a set of message ids, and getView looks each
     * row up in this set.
     */
    private static Set<String> getUnreadIds() {
        Set<String> ids = new HashSet<>();
        UAirship airship = UAirship.shared();
        if (airship != null && airship.getInbox() != null) {
            for (RichPushMessage message : airship.getInbox().getUnreadMessages()) {
                ids.add(message.getMessageId());
            }
        }
        return ids;
    }

    protected void refresh() {
        if (isRemoved() || adapter == null) {
            return;
        }
        List<RichPushMessage> messages = getMessages();
        // The set is replaced before the rows change, so the redraw that notifyDataSetChanged
        // triggers uses the current unread state.
        adapter.unreadIds = getUnreadIds();
        adapter.clear();
        adapter.addAll(messages);
        adapter.notifyDataSetChanged();
        // An inbox that is not ready yields no messages and so also shows the empty view.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void openMessage(RichPushMessage message) {
        if (message == null || isRemoved()) {
            return;
        }
        // The message is marked read before the saved count is updated and the event is posted, so
        // both see it as read.
        message.markRead();
        // Keeps the saved count in step, so the new-message dialog doesn't announce it again.
        UrbanAirship.updateSavedInboxCount();
        scopedBus.post(new PushCountChangedEvent());
        if (listener != null) {
            listener.onMessageOpen(message);
        }
        // The new activity receives the message's title and body URL, not the message object.
        Intent intent = new Intent(getActivity(), UAMessageActivity.class);
        intent.putExtra("com.renroria.android.ua_title", message.getTitle());
        intent.putExtra("com.renroria.android.ua_message", message.getMessageBodyUrl());
        startActivity(intent);
    }

    protected void deleteMessage(RichPushMessage message) {
        if (message == null || isRemoved()) {
            return;
        }
        // The inbox tells its listeners, so the list, the badge and the widget follow.
        UAirship.shared().getInbox().deleteMessages(Collections.singleton(message.getMessageId()));
        UrbanAirship.updateSavedInboxCount();
    }

    /**
     * Each row is a row_name_value layout with the title in the name view and "New" or blank in
     * the value view. unreadIds starts empty, so rows drawn before the first refresh show as read.
     */
    private static class MessageAdapter extends ArrayAdapter<RichPushMessage> {
        private final LayoutInflater inflater;
        private Set<String> unreadIds = new HashSet<>();

        MessageAdapter(Context context) {
            super(context, R.layout.row_name_value, new ArrayList<RichPushMessage>());
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and both the typeface and the state text are set every
            // time. This keeps a row reused from an unread message from staying bold.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_name_value, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.name);
            TextView state = (TextView) convertView.findViewById(R.id.value);
            RichPushMessage message = getItem(position);
            boolean unread = unreadIds.contains(message.getMessageId());
            title.setText(message.getTitle());
            title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            state.setText(unread ? "New" : "");
            return convertView;
        }
    }
}
