// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship.richpush;

import android.os.Bundle;

/**
 * One inbox message: its id, title, extras and the URL of its page, read or unread.
 */
public class RichPushMessage {

    private final String messageId;
    private final String title;
    private final Bundle extras;
    private final String messageBodyUrl;
    private boolean read;

    public RichPushMessage(String messageId, String title, Bundle extras, String messageBodyUrl) {
        this.messageId = messageId;
        this.title = title;
        this.extras = extras;
        this.messageBodyUrl = messageBodyUrl;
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

    public String getMessageBodyUrl() {
        return messageBodyUrl;
    }

    public void markRead() {
        read = true;
    }

    boolean isRead() {
        return read;
    }
}
