// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.richpush.RichPushMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the push settings the app gives it. With no push service there is no channel and no
 * registration token, so both stay null; a run delivers each push (deliver).
 */
public class PushManager {

    private DefaultNotificationFactory notificationFactory;
    private boolean userNotificationsEnabled;
    private boolean channelTagRegistrationEnabled = true;
    private String alias;
    private Set<String> tags = new HashSet<>();

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        this.notificationFactory = factory;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }

    public void setChannelTagRegistrationEnabled(boolean enabled) {
        this.channelTagRegistrationEnabled = enabled;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTags(Set<String> tags) {
        this.tags = new HashSet<>(tags);
    }

    public String getChannelId() {
        return null;
    }

    public String getRegistrationToken() {
        return null;
    }

    /**
     * There is no push service to send the registration to; it is only logged.
     */
    public void updateRegistration() {
        Logger.info("Registration not sent (no push service): alias " + alias + ", tags "
                + (channelTagRegistrationEnabled ? tags : "off") + ", notifications "
                + userNotificationsEnabled + ", factory " + (notificationFactory != null));
    }

    /**
     * Where the push service hands this device a push (a run calls it, as the service would). A
     * rich push's message goes into the inbox first, as the SDK fetches it before it notifies; then
     * the notification is built through the app's factory and posted (tapping it broadcasts
     * ACTION_NOTIFICATION_OPENED), and the app's receiver gets ACTION_PUSH_RECEIVED. Answers the
     * notification's id.
     */
    public int deliver(Bundle push, RichPushMessage richPushMessage) {
        Context context = UAirship.getApplicationContext();
        if (richPushMessage != null) {
            UAirship.shared().getInbox().addMessage(richPushMessage);
        }
        PushMessage message = new PushMessage(push);
        int id = notificationFactory.getNextId(message);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, receiverIntent(context, AirshipReceiver.ACTION_NOTIFICATION_OPENED, push, id),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = notificationFactory.createNotification(message, id, tap);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        context.sendBroadcast(receiverIntent(context, AirshipReceiver.ACTION_PUSH_RECEIVED, push, id));
        return id;
    }

    private static Intent receiverIntent(Context context, String action, Bundle push, int notificationId) {
        return new Intent(action).setPackage(context.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_PUSH_MESSAGE_BUNDLE, push)
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, notificationId);
    }
}
