/*
 * Shows a chronometer notification while a screen recording runs, with save and cancel actions.
 * Tapping the body or save broadcasts FINISH_ACTION, swiping it away or cancel broadcasts
 * CANCEL_ACTION; both match getIntentFilter, and onReceive hands the intent to the recording
 * session. isValid ties the notification's lifetime to the running session.
 */
package com.norvavo.android.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.report.video.RecordingSession;

import javax.inject.Inject;

/**
 * TargetApi only quiets lint about newer APIs; it adds no runtime version check.
 */
@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class VideoNotification extends BaseNotification {

    private static final String TAG = VideoNotification.class.getSimpleName();
    public static final String FINISH_ACTION = TAG + "/FINISH_ACTION";
    public static final String CANCEL_ACTION = TAG + "/CANCEL_ACTION";
    public static final int ID = 64115672;

    @Inject RecordingSession recordingSession;

    @Inject
    public VideoNotification(){
        DaggerInjector.get().inject(this);
    }

    @Override
    Notification createNotification() {
        final String text = context.getString(R.string.applause_notification_text_stop_video);
        // setWhen with the chronometer makes the shown elapsed time count from the session's start
        // time rather than from when the notification is posted.
        Notification.Builder builder = newBuilder()
                .setSmallIcon(com.norvavo.android.util.System.getApplicationIconId(context))
                .setContentIntent(getVideoFinishIntent())
                .setContentTitle(appInfo.getFullName())
                .setContentText(text)
                .setTicker(text)
                .setWhen(recordingSession.getWhen())
                .setDeleteIntent(getVideoCancelIntent())
                .setUsesChronometer(true)
                .addAction(R.drawable.applause_video_save_action, context.getString(R.string.applause_notification_video_save_action), getVideoFinishIntent())
                .addAction(R.drawable.applause_video_cancel_action, context.getString(R.string.applause_notification_video_cancel_action), getVideoCancelIntent());
        return builder.build();
    }

    PendingIntent getVideoFinishIntent() {
        Intent finishIntent = new Intent(FINISH_ACTION);
        finishIntent.addCategory(context.getPackageName());
        // Request codes 0 and 1 and distinct actions keep finish and cancel apart;
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent instead of making a new
        // one.
        return PendingIntent.getBroadcast(context, 0, finishIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    PendingIntent getVideoCancelIntent() {
        Intent cancelIntent = new Intent(CANCEL_ACTION);
        cancelIntent.addCategory(context.getPackageName());
        return PendingIntent.getBroadcast(context, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Finish and cancel both land here; the intent is passed on whole, so its action is what
        // separates saving from cancelling.
        recordingSession.stopRecording(intent);
    }

    @Override
    IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(FINISH_ACTION);
        // One filter covers both actions, limited to this app's package category.
        intentFilter.addAction(CANCEL_ACTION);
        intentFilter.addCategory(context.getPackageName());
        return intentFilter;
    }

    @Override
    boolean isValid() {
        return recordingSession.isRunning();
    }

    @Override
    int getId() {
        return ID;
    }
}
