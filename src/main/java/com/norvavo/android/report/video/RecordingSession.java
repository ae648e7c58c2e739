package com.norvavo.android.report.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.notification.Notifier;
import com.norvavo.android.notification.VideoNotification;
import com.norvavo.android.report.ScreenshotHelper;
import com.norvavo.android.util.MediaProjectionManagerWrapper;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen into an MP4 file through the media projection wrapper. The user's consent (the
 * result of the screen capture intent) is handed in with setResultCodeAndData and is used once.
 * While a recording runs the video notification is shown instead of the report notification;
 * stopping it with the notification's finish action adds the video to the bug, any other stop
 * drops it.
 */
public class RecordingSession {

    static final String TAG = "RecordingSession";

    final Context context;
    final Handler handler;

    int resultCode = Activity.RESULT_CANCELED;
    Intent resultData;

    MediaProjectionManagerWrapper.Capture capture;
    File outputFile;
    long when;

    /** The system ended the projection; what was recorded so far is kept. */
    final Runnable projectionStopped = new Runnable() {
        @Override
        public void run() {
            stopRecording(new Intent(VideoNotification.FINISH_ACTION));
        }
    };

    public RecordingSession(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public synchronized boolean isRunning() {
        return capture != null;
    }

    /**
     * The wall-clock time the running recording started at.
     */
    public long getWhen() {
        return when;
    }

    public synchronized void setResultCodeAndData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /**
     * Starts recording with the consent handed in last. Returns false when there is no granted
     * consent, a recording already runs, or the recorder or projection can't be set up.
     */
    public boolean startRecording() {
        synchronized (this) {
            if (isRunning() || resultCode != Activity.RESULT_OK || resultData == null) {
                return false;
            }
            Intent data = resultData;
            resultData = null;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Half the screen's size, rounded down to even numbers as encoders need.
            int width = (metrics.widthPixels / 2) & ~1;
            int height = (metrics.heightPixels / 2) & ~1;
            outputFile = ScreenshotHelper.createAttachmentFile(context, "mp4");
            try {
                capture = DaggerInjector.get().getMediaProjectionManagerWrapper().startCapture(
                        resultCode, data, width, height, outputFile, handler, projectionStopped);
            } catch (IOException | RuntimeException e) {
                LibLog.w(TAG, "Could not start recording: " + e);
            }
            if (capture == null) {
                outputFile.delete();
                outputFile = null;
                return false;
            }
            when = System.currentTimeMillis();
        }
        Notifier notifier = DaggerInjector.get().getNotifier();
        notifier.showVideoNotification();
        notifier.showReportNotification();
        return true;
    }

    /**
     * Stops a running recording. With the notification's finish action the video becomes an
     * attachment of the bug; otherwise (cancel) its file is deleted.
     */
    public void stopRecording(Intent intent) {
        File file;
        boolean complete;
        synchronized (this) {
            if (!isRunning()) {
                return;
            }
            file = outputFile;
            outputFile = null;
            complete = capture.stop();
            capture = null;
        }
        boolean save = intent != null && VideoNotification.FINISH_ACTION.equals(intent.getAction());
        if (save && complete) {
            ScreenshotHelper.addBugAttachment(new ImageAttachmentModel(file.getAbsolutePath()));
        } else {
            file.delete();
        }
        Notifier notifier = DaggerInjector.get().getNotifier();
        notifier.cancelVideoNotification();
        notifier.showReportNotification();
    }
}
