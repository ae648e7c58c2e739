// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship.richpush;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the messages a run hands it, in the order they came, and tells its listeners of each
 * change.
 */
public class RichPushInbox {

    public interface Listener {
        void onInboxUpdated();
    }

    private final Map<String, RichPushMessage> messages = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Where a message comes in (the push service would deliver it); one with the same id is
     * replaced.
     */
    public void addMessage(RichPushMessage message) {
        synchronized (messages) {
            messages.put(message.getMessageId(), message);
        }
        notifyUpdated();
    }

    public RichPushMessage getMessage(String messageId) {
        synchronized (messages) {
            return messageId == null ? null : messages.get(messageId);
        }
    }

    public Set<String> getMessageIds() {
        synchronized (messages) {
            return new LinkedHashSet<>(messages.keySet());
        }
    }

    /** The messages, newest first: this stand-in has no sent dates, so the last to come is first. */
    public List<RichPushMessage> getMessages() {
        synchronized (messages) {
            List<RichPushMessage> newestFirst = new ArrayList<>(messages.values());
            Collections.reverse(newestFirst);
            return newestFirst;
        }
    }

    public void deleteMessages(Set<String> messageIds) {
        synchronized (messages) {
            messages.keySet().removeAll(messageIds);
        }
        notifyUpdated();
    }

    public List<RichPushMessage> getUnreadMessages() {
        List<RichPushMessage> unread = new ArrayList<>();
        synchronized (messages) {
            for (RichPushMessage message : messages.values()) {
                if (!message.isRead()) {
                    unread.add(message);
                }
            }
        }
        return unread;
    }

    public int getUnreadCount() {
        return getUnreadMessages().size();
    }

    private void notifyUpdated() {
        for (Listener listener : listeners) {
            listener.onInboxUpdated();
        }
    }
}
