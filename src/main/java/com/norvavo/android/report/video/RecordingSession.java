package com.norvavo.android.report.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.notification.Notifier;
import com.norvavo.android.notification.VideoNotification;
import com.norvavo.android.report.ScreenshotHelper;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen into an MP4 file through a media projection. The user's consent (the result
 * of the screen capture intent) is handed in with setResultCodeAndData and is used once. While a
 * recording runs the video notification is shown instead of the report notification; stopping it
 * with the notification's finish action adds the video to the bug, any other stop drops it.
 */
public class RecordingSession {

    static final String TAG = "RecordingSession";
    static final int FRAME_RATE = 30;
    static final int BIT_RATE = 4 * 1000 * 1000;

    final Context context;
    final Handler handler;

    int resultCode = Activity.RESULT_CANCELED;
    Intent resultData;

    MediaProjection projection;
    VirtualDisplay virtualDisplay;
    MediaRecorder recorder;
    File outputFile;
    long when;

    final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            // The system ended the projection; what was recorded so far is kept.
            stopRecording(new Intent(VideoNotification.FINISH_ACTION));
        }
    };

    public RecordingSession(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public synchronized boolean isRunning() {
        return recorder != null;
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
            try {
                MediaProjectionManager manager = (MediaProjectionManager)
                        context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                projection = manager.getMediaProjection(resultCode, data);
                if (projection == null) {
                    return false;
                }
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Half the screen's size, rounded down to even numbers as encoders need.
                int width = (metrics.widthPixels / 2) & ~1;
                int height = (metrics.heightPixels / 2) & ~1;

                outputFile = ScreenshotHelper.createAttachmentFile(context, "mp4");
                MediaRecorder mediaRecorder = new MediaRecorder();
                recorder = mediaRecorder;
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setVideoSize(width, height);
                mediaRecorder.setVideoFrameRate(FRAME_RATE);
                mediaRecorder.setVideoEncodingBitRate(BIT_RATE);
                mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
                mediaRecorder.prepare();

                projection.registerCallback(projectionCallback, handler);
                virtualDisplay = projection.createVirtualDisplay("applause_recording", width, height,
                        metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mediaRecorder.getSurface(), null, handler);
                mediaRecorder.start();
                when = System.currentTimeMillis();
            } catch (IOException | RuntimeException e) {
                LibLog.w(TAG, "Could not start recording: " + e);
                release();
                if (outputFile != null) {
                    outputFile.delete();
                    outputFile = null;
                }
                return false;
            }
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
            complete = release();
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

    /**
     * Frees the recorder, display and projection. Returns true when the recorder stopped with a
     * complete file.
     */
    boolean release() {
        boolean complete = false;
        if (recorder != null) {
            try {
                recorder.stop();
                complete = true;
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded, or when the recorder never started
                LibLog.w(TAG, "Recording incomplete: " + e);
            }
            recorder.release();
            recorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            projection.unregisterCallback(projectionCallback);
            projection.stop();
            projection = null;
        }
        return complete;
    }
}
