/*
 * Shows upload progress as a percentage notification, rebuilt on each setProgress call and hidden
 * once progress reaches 100 percent. It has no intent filter and no content intent; onReceive only
 * cancels it.
 */
package com.norvavo.android.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvavo.android.R;

public class UploadNotification extends BaseNotification {

    protected static final int ID = 13371337;

    static final int MAX_PROGRESS = 100;

    /**
     * Both are reset to 0 by hide, so getProgress reads 0 after the notification is gone.
     */
    int totalFileSize;
    int uploadedSize;
    Notification.Builder notificationBuilder;

    @Override
    Notification createNotification() {
        final String text = context.getString(R.string.applause_notification_upload) + " " + getProgress() + "%";
        notificationBuilder = newBuilder()
                .setSmallIcon(com.norvavo.android.util.System.getApplicationIconId(context))
                .setContentIntent(null)
                .setContentTitle(appInfo.getFullName())
                .setContentText(text)
                .setTicker(text)
                .setProgress(MAX_PROGRESS, getProgress(), false);
        return notificationBuilder.getNotification();
    }

    @Override
    IntentFilter getIntentFilter() {
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager.cancel(getId());
    }

    @Override
    boolean isValid() {
        // Valid below 100, so the call that reports completion hides the notification instead of
        // showing 100 percent.
        return getProgress() < MAX_PROGRESS;
    }

    public void setProgress(int uploaded, int total) {
        this.totalFileSize = total;
        this.uploadedSize = uploaded;
        if (isValid()) {
            notificationManager.notify(getId(), createNotification());
        } else {
            hide();
        }
    }

    int getProgress() {
        // Guards the division: a total of 0 would divide by zero, and 0 uploaded means 0 percent.
        if (totalFileSize == 0 || uploadedSize == 0) {
            return 0;
        }
        // For 512 of 2048 bytes the ratio is 0.25, giving 25; the int cast truncates, so 2047 of
        // 2048 gives 99, and more uploaded than total gives over 100, which isValid rejects.
        float percent = (float) uploadedSize / (float) totalFileSize;
        return (int) (percent * MAX_PROGRESS);
    }

    @Override
    public void hide() {
        // Counters are reset after hiding so a later setProgress starts from zero state.
        super.hide();
        totalFileSize = 0;
        uploadedSize = 0;
    }

    @Override
    int getId() {
        return ID;
    }
}
