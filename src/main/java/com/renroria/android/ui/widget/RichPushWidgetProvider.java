/*
 * onUpdate and refreshAppWidgets both go through update. It reads the unread count and up to three
 * titles once, builds one PendingIntent, and then gives every widget id the same text and tap
 * target.
 */
package com.renroria.android.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.renroria.android.R;
import com.renroria.android.ui.activities.MainActivity;

import java.util.List;

/**
 * Home screen widget for the push inbox: the number of unread messages and the titles of the
 * newest few. Tapping it opens the notifications tab. UrbanAirship.takeOff refreshes it whenever
 * the inbox changes.
 */
public class RichPushWidgetProvider extends AppWidgetProvider {

    /**
     * Titles are taken from the start of the unread list, up to this many.
     */
    private static final int TITLES_SHOWN = 3;
    /** The drawer position that MainActivity.launchScreen maps to the notifications tab. */
    private static final int NOTIFICATIONS_SCREEN = 101;

    /**
     * Redraws every placed instance of this widget.
     */
    public static void refreshAppWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Without a manager there is nothing to update.
        if (manager == null) {
            return;
        }
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, RichPushWidgetProvider.class));
        // If no instance of the widget is placed, nothing is drawn.
        if (ids != null && ids.length > 0) {
            update(context, manager, ids);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        update(context, appWidgetManager, appWidgetIds);
    }

    private static void update(Context context, AppWidgetManager manager, int[] ids) {
        // If UAirship or its inbox is not available, the widget shows 0 and no titles.
        int unread = 0;
        StringBuilder titles = new StringBuilder();
        UAirship airship = UAirship.shared();
        if (airship != null && airship.getInbox() != null) {
            unread = airship.getInbox().getUnreadCount();
            List<RichPushMessage> messages = airship.getInbox().getUnreadMessages();
            // The loop stops at the end of the list or after three titles. Five unread messages
            // give "A\nB\nC"; one gives just its title, with no newline.
            for (int i = 0; messages != null && i < messages.size() && i < TITLES_SHOWN; i++) {
                if (titles.length() > 0) {
                    titles.append('\n');
                }
                titles.append(messages.get(i).getTitle());
            }
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.PARAM_SCREEN, NOTIFICATIONS_SCREEN);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK starts
        // MainActivity fresh, in a new task, with the screen extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // UPDATE_CURRENT puts this intent's extras into any existing PendingIntent with request
        // code 0. FLAG_IMMUTABLE only exists from API 23 (M) on, hence the version check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        // A new RemoteViews is built for each id, all with the same count, titles and click
        // intent.
        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_rich_push_inbox);
            views.setTextViewText(R.id.widget_unread_count, String.valueOf(unread));
            views.setTextViewText(R.id.widget_message_titles, titles.toString());
            views.setOnClickPendingIntent(R.id.widget_root, pendingIntent);
            manager.updateAppWidget(id, views);
        }
    }
}
