package com.norvavo.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;

import com.norvavo.android.log.LibLog;

import java.io.File;
import java.io.IOException;

/**
 * Wraps the system's MediaProjectionManager (API 21 and later), which asks the user to allow a
 * screen capture and then records the screen through a media projection into an MP4 file.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaProjectionManagerWrapper {

    static final String TAG = "MediaProjection";
    static final int FRAME_RATE = 30;
    static final int BIT_RATE = 4 * 1000 * 1000;

    final Context context;

    public MediaProjectionManagerWrapper(Context context) {
        this.context = context;
    }

    MediaProjectionManager getManager() {
        return (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * @return the intent that asks the user to allow a screen capture, to be started for a result
     */
    public Intent createScreenCaptureIntent() {
        return getManager().createScreenCaptureIntent();
    }

    /**
     * A running screen capture.
     */
    public interface Capture {
        /**
         * Ends the capture and frees what it holds.
         *
         * @return true when the file is complete
         */
        boolean stop();
    }

    /**
     * Starts recording the screen at the given size (even numbers) into the file, with the user's
     * consent (the result of the screen capture intent). onStop runs on the handler when the
     * system ends the capture.
     *
     * @return the capture, or null when the consent gives no projection
     * @throws IOException or RuntimeException when the recorder or the projection can't be set up
     */
    public Capture startCapture(int resultCode, Intent data, int width, int height, File file,
            Handler handler, final Runnable onStop) throws IOException {
        final MediaProjection projection = getManager().getMediaProjection(resultCode, data);
        if (projection == null) {
            return null;
        }
        final MediaRecorder recorder = new MediaRecorder();
        final VirtualDisplay[] display = new VirtualDisplay[1];
        final MediaProjection.Callback callback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                onStop.run();
            }
        };
        Capture capture = new Capture() {
            @Override
            public boolean stop() {
                boolean complete = false;
                try {
                    recorder.stop();
                    complete = true;
                } catch (RuntimeException e) {
                    // stop() throws when nothing was recorded, or when the recorder never started
                    LibLog.w(TAG, "Recording incomplete: " + e);
                }
                recorder.release();
                if (display[0] != null) {
                    display[0].release();
                }
                projection.unregisterCallback(callback);
                projection.stop();
                return complete;
            }
        };
        try {
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(FRAME_RATE);
            recorder.setVideoEncodingBitRate(BIT_RATE);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();

            projection.registerCallback(callback, handler);
            display[0] = projection.createVirtualDisplay("applause_recording", width, height,
                    context.getResources().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, handler);
            recorder.start();
        } catch (IOException | RuntimeException e) {
            capture.stop();
            throw e;
        }
        return capture;
    }
}
