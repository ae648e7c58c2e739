/*
 * Extends the UAirship default notification factory so pushes that carry a rich-inbox message id,
 * while unread inbox messages exist, are built as a single inbox-style notification listing the
 * alert and unread titles. All rich pushes share one fixed notification id, so each new one
 * replaces the last, and dismissInboxNotification cancels it by that same id. Pushes without a
 * rich message id, or arriving while the inbox has no unread messages, fall back to the parent's
 * building and ids from NotificationIdGenerator.
 */
package com.renroria.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.ActionsNotificationExtender;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.richpush.RichPushMessage;
import com.urbanairship.util.NotificationIdGenerator;
import com.urbanairship.util.UAStringUtil;
import com.renroria.android.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RichPushNotificationFactory extends DefaultNotificationFactory {
    /**
     * Most unread message titles listed under the alert line.
     */
    private static final int EXTRA_MESSAGES_TO_SHOW = 2;
    /**
     * Fixed id returned by getNextId for rich pushes and cancelled by dismissInboxNotification.
     */
    private final static int INBOX_NOTIFICATION_ID = 9000000;

    public RichPushNotificationFactory(Context context) {
        super(context);
    }

    @Override
    public NotificationCompat.Builder extendBuilder(@NonNull NotificationCompat.Builder builder, @NonNull PushMessage message, int notificationId) {
        // Both checks must pass; a rich push that arrives while the inbox has no unread messages
        // gets the default layout, though getNextId still gives it the inbox id.
        if (!UAStringUtil.isEmpty(message.getRichPushMessageId())) {
            if (hasUnreadMessages()) {
                return createInboxNotificationBuilder(builder, message, notificationId);
            }
        }

        return super.extendBuilder(builder, message, notificationId);
    }

    @Override
    public int getNextId(PushMessage message) {
        // Set the notification id for rich push notifications to the inbox id
        if (!UAStringUtil.isEmpty(message.getRichPushMessageId())) {
            return INBOX_NOTIFICATION_ID;
        }

        // Otherwise use the default behavior
        return NotificationIdGenerator.nextID();
    }

    private NotificationCompat.Builder createInboxNotificationBuilder(NotificationCompat.Builder builder, PushMessage message, int notificationId) {
        Context context = UAirship.getApplicationContext();
        String alert = message.getAlert();

        // Titles are taken from the front of this list in the order the inbox returns them.
        List<RichPushMessage> unreadMessages = UAirship.shared().getInbox().getUnreadMessages();

        // Set big view style
        int count = unreadMessages.size();
        Resources r = context.getResources();
        // count is passed both to pick the plural form and as the format argument.
        String title = r.getQuantityString(R.plurals.inbox_notification_title, count, count);
        Bitmap largeBitmap = BitmapFactory.decodeResource(r, R.drawable.ic_launcher);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().addLine(Html.fromHtml("<b>" + alert + "</b>"));
        // With 5 unread messages the style shows the bold alert, 2 titles and a summary of 3 more;
        // with 1 it shows the alert and that 1 title and no summary.
        int messagesToShow = Math.min(EXTRA_MESSAGES_TO_SHOW, count);

        for (int i = 0; i < messagesToShow; i++) {
            style.addLine(unreadMessages.get(i).getTitle());
        }
        if (count > EXTRA_MESSAGES_TO_SHOW) {
            style.setSummaryText(context.getString(R.string.inbox_summary, count - 2));
        }

        // The content text is the raw alert, while the expanded style shows it bold.
        builder.setContentTitle(title).setContentText(message.getAlert()).setLargeIcon(largeBitmap)
                .setSmallIcon(R.drawable.paw_icon_notification).setNumber(count).setAutoCancel(true)
                .setStyle(style).setDefaults(Notification.DEFAULT_VIBRATE)
                .extend(new ActionsNotificationExtender(getContext(), message, notificationId));

        //This .setDefaults needs to be called after the actions are extended or the sound will reset.
        return builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
    }

    private boolean hasUnreadMessages() {
        return UAirship.shared().getInbox().getUnreadMessages().size() > 0;
    }

    @SuppressWarnings("unused")
    private Uri getRenroRiaNotificationSound(Context context) {
        Uri soundUri = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS), "puppy_bark.mp3");
            if (!file.exists()) {
                FileUtil.copy(context.getAssets().open("puppy_bark.mp3"), file);
            }
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + File.separator + "2131689958");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return soundUri;
    }

    /**
     * Removes the shared inbox notification, if shown, through the system NotificationManager.
     */
    public static void dismissInboxNotification() {
        UAirship.shared();
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) UAirship.getApplicationContext().getSystemService(ns);

        notificationManager.cancel(INBOX_NOTIFICATION_ID);
    }
}
