package com.norvavo.android.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.instrumentations.GLSurfaceViewWrapper;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.logic.ImageOperationManager;
import com.norvavo.android.logic.ScreenShotCallback;
import com.norvavo.android.model.ImageAttachmentModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

/**
 * Takes screenshots of an activity's window, and keeps the SDK's attachment files: each one gets a
 * new file in the app's files folder, under ATTACHMENT_FOLDER.
 */
public class ScreenshotHelper {

    static final String TAG = "ScreenshotHelper";
    public static final String ATTACHMENT_FOLDER = "applause";

    static final AtomicInteger fileCounter = new AtomicInteger();

    final Context context;

    @Inject
    ImageOperationManager imageOperationManager;

    public ScreenshotHelper(Context context) {
        this.context = context;
        DaggerInjector.get().inject(this);
    }

    /**
     * Draws the activity's window into a PNG file once the window has been laid out, and hands the
     * file's path to the activity. Nothing is handed on when the window has no size or the file
     * can't be written.
     */
    public <T extends Activity & ScreenShotCallback> void takeScreenshotImpl(final T activity) {
        takeScreenshot(activity, activity);
    }

    /**
     * As takeScreenshotImpl, for any activity (the host's): the path goes to the callback.
     */
    public void takeScreenshot(final Activity activity, final ScreenShotCallback callback) {
        final View root = activity.getWindow().getDecorView().getRootView();
        root.post(new Runnable() {
            @Override
            public void run() {
                if (root.getWidth() == 0 || root.getHeight() == 0) {
                    LibLog.w(TAG, "Window has no size; no screenshot taken");
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                root.draw(canvas);
                drawOpenGlViews(root, canvas);
                File file = createAttachmentFile(context, "png");
                try {
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    LibLog.e(TAG, "Could not write screenshot: " + e);
                    return;
                } finally {
                    bitmap.recycle();
                }
                callback.screenShotTaken(file.getAbsolutePath());
                imageOperationManager.finished();
            }
        });
    }

    /**
     * A GLSurfaceView draws nothing into its window: the pixels of each one shown in this window
     * whose host installed a GLSurfaceViewWrapper are read on its GL thread and drawn in its place.
     */
    static void drawOpenGlViews(View root, Canvas canvas) {
        for (final GLSurfaceViewWrapper wrapper : GLSurfaceViewWrapper.getWrappers()) {
            GLSurfaceView view = wrapper.getSurfaceView();
            if (view.getRootView() != root || !view.isShown() || wrapper.getGL() == null) {
                continue;
            }
            final Bitmap[] pixels = new Bitmap[1];
            final CountDownLatch read = new CountDownLatch(1);
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    pixels[0] = wrapper.savePixels();
                    read.countDown();
                }
            });
            try {
                if (read.await(1, TimeUnit.SECONDS) && pixels[0] != null) {
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    canvas.drawBitmap(pixels[0], location[0], location[1], null);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A new, not yet existing file for an attachment, with the given extension ("png", "jpg",
     * "mp4").
     */
    public static File createAttachmentFile(Context context, String extension) {
        File folder = new File(context.getFilesDir(), ATTACHMENT_FOLDER);
        folder.mkdirs();
        return new File(folder, "attachment_" + System.currentTimeMillis() + "_"
                + fileCounter.incrementAndGet() + "." + extension);
    }

    public static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Adds the attachment to the bug being reported, on the main thread, and lets the attachment
     * lists refresh.
     */
    public static void addBugAttachment(final ImageAttachmentModel attachment) {
        DaggerInjector.get().getHandler().post(new Runnable() {
            @Override
            public void run() {
                DaggerInjector.get().getBug().addAttachment(attachment);
                DaggerInjector.get().getScreenshotHelper().imageOperationManager.finished();
            }
        });
    }

    /**
     * Tells the registered attachment lists, on the main thread, that an attachment was added or
     * changed.
     */
    public static void imageOperationFinished() {
        DaggerInjector.get().getHandler().post(new Runnable() {
            @Override
            public void run() {
                DaggerInjector.get().getScreenshotHelper().imageOperationManager.finished();
            }
        });
    }
}
