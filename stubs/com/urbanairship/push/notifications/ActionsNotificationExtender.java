// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship.push.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

/**
 * Adds a push's interactive buttons; pushes here carry none, so the builder stays as it is.
 */
public class ActionsNotificationExtender implements NotificationCompat.Extender {

    public ActionsNotificationExtender(Context context, PushMessage message, int notificationId) {
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        return builder;
    }
}
