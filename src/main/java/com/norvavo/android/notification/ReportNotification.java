/*
 * Builds the notification that opens the report dialog: tapping it broadcasts PROBLEM_ACTION with
 * the app package as category, the filter from getIntentFilter matches that broadcast, and
 * onReceive shows the report dialog. isValid allows it only when notifications are configured on,
 * no screen recording is running, and the bootstrap permission allows reporting.
 */
package com.norvavo.android.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvavo.android.R;
import com.norvavo.android.config.Configuration;
import com.norvavo.android.dialog.report.ReportDialogWrapper;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.protocol.model.Permission;
import com.norvavo.android.report.video.RecordingSession;

import javax.inject.Inject;

public class ReportNotification extends BaseNotification {

    private static final String TAG = ReportNotification.class.getSimpleName();
    public static final String PROBLEM_ACTION = TAG + "/REPORT";
    public static final int ID = 411567;

    @Inject Configuration configuration;
    @Inject ReportDialogWrapper reportDialogWrapper;
    @Inject RecordingSession recordingSession;

    @Inject
    public ReportNotification(){
        DaggerInjector.get().inject(this);
    }

    @Override
    Notification createNotification() {
        // Test mode uses the plain report text; otherwise the text variant with feedback is used.
        int textResourceId = configuration.withUTest ? R.string.applause_notification_text_report : R.string.applause_notification_text_report_with_feedback;
        final String text = context.getString(textResourceId);

        Notification.Builder builder = newBuilder();
        builder.setSmallIcon(com.norvavo.android.util.System.getApplicationIconId(context));
        builder.setContentIntent(getReportProblemAction());
        builder.setContentTitle(appInfo.getFullName());
        builder.setContentText(text);
        builder.setTicker(text);
        return builder.getNotification();
    }

    PendingIntent getReportProblemAction() {
        Intent reportIntent = new Intent(PROBLEM_ACTION);
        // The package category makes the broadcast match only the filter built in getIntentFilter
        // with the same category.
        reportIntent.addCategory(context.getPackageName());
        // Request code 0, immutable: later calls with an equal intent get the same
        // PendingIntent.
        final PendingIntent reportPendingIntent = PendingIntent.getBroadcast(context, 0, reportIntent, PendingIntent.FLAG_IMMUTABLE);
        return reportPendingIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any matching broadcast opens the dialog; the intent's contents are not read.
        reportDialogWrapper.show();
    }

    @Override
    IntentFilter getIntentFilter() {
        String packageName = context.getPackageName();
        IntentFilter intentFilter = new IntentFilter(PROBLEM_ACTION);
        intentFilter.addCategory(packageName);
        return intentFilter;
    }

    @Override
    boolean isValid() {
        Permission bootstrapPermission = DaggerInjector.get().getBootstrapPermission();
        // All three must hold: with a recording running it is invalid even when notifications are
        // enabled and reporting is permitted.
        return configuration.notificationsEnabled && !recordingSession.isRunning() && bootstrapPermission.canReport();
    }

    @Override
    int getId() {
        return ID;
    }

}
