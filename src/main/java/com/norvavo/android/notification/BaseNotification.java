package com.norvavo.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.norvavo.android.common.AppInfo;
import com.norvavo.android.config.Configuration;
import com.norvavo.android.inject.DaggerInjector;

/**
 * A status bar notification of the SDK that also receives the broadcasts of its own actions. While
 * shown, it is registered for getIntentFilter() (when that is not null); hide() cancels it and
 * unregisters it. It sets up its own context, app info and notification manager, since subclasses
 * are created with no arguments.
 */
public abstract class BaseNotification extends BroadcastReceiver {

    protected Context context;
    protected AppInfo appInfo;
    protected NotificationManager notificationManager;

    /** Android 8 and later show a notification only in a channel. */
    static final String CHANNEL_ID = "applause";

    boolean registered;

    public BaseNotification() {
        context = DaggerInjector.get().getContext();
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Configuration configuration = DaggerInjector.get().getConfiguration();
        appInfo = new AppInfo(
                com.norvavo.android.util.System.getApplicationName(context, context.getPackageName()),
                com.norvavo.android.util.System.getApplicationVersion(context),
                configuration.apiKey);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appInfo.getFullName(), NotificationManager.IMPORTANCE_LOW));
        }
    }

    Notification.Builder newBuilder() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
    }

    abstract Notification createNotification();

    abstract IntentFilter getIntentFilter();

    abstract boolean isValid();

    abstract int getId();

    /**
     * Shows the notification when it is valid now, and hides it otherwise.
     */
    public synchronized void show() {
        if (!isValid()) {
            hide();
            return;
        }
        IntentFilter filter = getIntentFilter();
        if (filter != null && !registered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The broadcasts come from this app's own pending intents.
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            registered = true;
        }
        notificationManager.notify(getId(), createNotification());
    }

    public synchronized void hide() {
        notificationManager.cancel(getId());
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
