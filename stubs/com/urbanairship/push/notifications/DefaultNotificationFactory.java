// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship.push.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;
import com.urbanairship.util.NotificationIdGenerator;

/**
 * Holds the notification look the app sets; subclasses extend the builder of each push.
 */
public class DefaultNotificationFactory {

    private final Context context;
    private int color;
    private int largeIcon;
    private int smallIconId;

    public DefaultNotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public NotificationCompat.Builder extendBuilder(@NonNull NotificationCompat.Builder builder, @NonNull PushMessage message, int notificationId) {
        return builder.setColor(color).setSmallIcon(smallIconId).setContentText(message.getAlert());
    }

    public int getNextId(PushMessage message) {
        return NotificationIdGenerator.nextID();
    }
}
