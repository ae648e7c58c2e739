/*
 * Wraps UAirship setup, logout and the app's "notification received" prompts. takeOff builds and
 * styles the rich-push notification factory, starts the SDK, and once it is ready installs the
 * factory and an inbox listener that refreshes home-screen widgets and posts PushCountChangedEvent
 * on the given bus. land deletes all inbox messages and re-registers the device under a "Logged
 * Out" alias and tag. The dialog helpers share the notification_received strings and, by default,
 * open MainActivity on its notifications screen. An unread count saved in AppSettings is compared
 * with the live count so checkUpdateNeeded prompts only when the count has risen since it was last
 * saved.
 */
package com.renroria.android.utils;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;
import com.renroria.android.R;
import com.renroria.android.otto.ScopedBus;
import com.renroria.android.otto.events.PushCountChangedEvent;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.widget.RichPushWidgetProvider;

import java.util.HashSet;
import java.util.Set;

public class UrbanAirship {
    public static void takeOff(final Application app, final ScopedBus scopedBus) {
        // The factory is fully configured before takeOff so it is ready when the ready callback
        // installs it.
        final RichPushNotificationFactory factory = new RichPushNotificationFactory(app);

        factory.setColor(app.getResources().getColor(R.color.vitus_vet_orange));
        factory.setLargeIcon(R.drawable.ic_launcher);
        factory.setSmallIconId(R.drawable.paw_icon_notification);
        UAirship.takeOff(app, new UAirship.OnReadyCallback() {

            @Override
            public void onAirshipReady(UAirship airship) {
                // Installed only once the SDK reports ready, so pushes handled before this point
                // use the SDK's own factory.
                airship.getPushManager().setNotificationFactory(factory);

                airship.getInbox().addListener(new RichPushInbox.Listener() {

                    @Override
                    public void onInboxUpdated() {
                        // Each inbox change updates the widgets and tells bus subscribers to
                        // re-read the unread count.
                        RichPushWidgetProvider.refreshAppWidgets(app);
                        scopedBus.post(new PushCountChangedEvent());
                    }
                });
            }
        });

        // User notifications are turned on and channel tag registration off on every takeOff.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        UAirship.shared().getPushManager().setChannelTagRegistrationEnabled(false);

        String channelId = UAirship.shared().getPushManager().getChannelId();
        String gcmToken = UAirship.shared().getPushManager().getRegistrationToken();

        Logger.info("My Application Channel ID: " + channelId);
        // Only whether a token exists is logged, not the token itself.
        Logger.info("GCM Token present: " + (gcmToken != null));
    }

    public static void land() {
        Set<String> allIds = UAirship.shared().getInbox().getMessageIds();
        // Deletes every message in the local inbox; the null check covers an inbox with no id set.
        if (allIds != null) {
            UAirship.shared().getInbox().deleteMessages(allIds);
        }

        Set<String> userTags = new HashSet<String>();
        userTags.add("Logged Out");
        UAirship.shared().getPushManager().setAlias("Logged Out");
        // The tag set replaces all existing tags with the single "Logged Out" tag, and
        // updateRegistration sends the new alias and tags.
        UAirship.shared().getPushManager().setTags(userTags);
        UAirship.shared().getPushManager().updateRegistration();
    }

    public static void handlePushNotification(final Context context, RichPushMessage message, DialogInterface.OnClickListener listener) {
        // Saving the current count first means a later checkUpdateNeeded will not prompt again for
        // these same messages.
        updateSavedInboxCount();

        DialogUtil.showDialog(context, R.string.notification_received, R.string.view_notification_details, listener, null);
    }

    public static void handlePushNotification(final Context activityContext, RichPushMessage message) {
        updateSavedInboxCount();

        DialogUtil.showDialog(activityContext, R.string.notification_received, R.string.view_notification_details, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchNotificationsScreen(activityContext);
            }
        }, null);
    }

    public static void launchNotificationsScreen(Context context) {
        Intent intent;
        // Uses the application context and FLAG_ACTIVITY_NEW_TASK so any Context, even a
        // non-activity one, can start the activity; CLEAR_TASK drops the existing task stack
        // first.
        intent = new Intent(context.getApplicationContext(), MainActivity.class);
        // Names the target screen for MainActivity through this extra.
        intent.putExtra("com.renroria.android.screen", "notifications");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void showNotificationDialog(final Context activityContext) {
        DialogUtil.showDialog(activityContext, R.string.notification_received, R.string.view_notification_details, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchNotificationsScreen(activityContext);
            }
        }, null);
    }

    /**
     * Shows the same dialog as handlePushNotification without touching the saved count.
     */
    public static void showNotificationDialog(Context context, DialogInterface.OnClickListener listener) {
        DialogUtil.showDialog(context, R.string.notification_received, R.string.view_notification_details, listener, null);
    }

    public static void checkUpdateNeeded(final Context context, DialogInterface.OnClickListener listener) {
        int savedCount = AppSettings.getSavedInboxCount();
        int inboxCount = UAirship.shared().getInbox().getUnreadCount();
        // The live count is always saved: saved 2 and live 3 prompts and stores 3, a repeat call
        // with 3 and 3 does nothing, and a drop to 1 just stores 1.
        AppSettings.setSavedInboxCount(inboxCount);
        if (inboxCount > savedCount) {
            showNotificationDialog(context, listener);
        }
    }

    public static void updateSavedInboxCount() {
        int inboxCount = UAirship.shared().getInbox().getUnreadCount();
        AppSettings.setSavedInboxCount(inboxCount);
    }

    public static int getUnreadMessageCount() {
        int count = 0;
        // Returns 0 instead of failing when the SDK or its inbox is not available.
        if (UAirship.shared() != null && UAirship.shared().getInbox() != null) {
            count = UAirship.shared().getInbox().getUnreadCount();
        }

        return count;
    }
}
