// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.app.PendingIntent;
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

    /**
     * The push's notification: its title (the app's name when the push has none) and alert, then
     * what extendBuilder adds. Opening it is what the tap intent does.
     */
    @SuppressWarnings("deprecation") // no channel: the sound and vibration the factory sets stay on the notification
    public Notification createNotification(@NonNull PushMessage message, int notificationId, PendingIntent tap) {
        String title = message.getTitle() != null ? message.getTitle()
                : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title).setContentText(message.getAlert()).setAutoCancel(true).setContentIntent(tap);
        return extendBuilder(builder, message, notificationId).build();
    }

    public int getNextId(PushMessage message) {
        return NotificationIdGenerator.nextID();
    }
}
