// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship.richpush;

import android.os.Bundle;

/**
 * One inbox message: its id, title and extras, read or unread.
 */
public class RichPushMessage {

    private final String messageId;
    private final String title;
    private final Bundle extras;
    private boolean read;

    public RichPushMessage(String messageId, String title, Bundle extras) {
        this.messageId = messageId;
        this.title = title;
        this.extras = extras;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void markRead() {
        read = true;
    }

    boolean isRead() {
        return read;
    }
}
