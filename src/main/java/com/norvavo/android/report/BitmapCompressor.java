/*
 * Writes one bitmap to a file as PNG, meant to run off the main thread. Only when the write
 * succeeds does it ask ScreenshotHelper to post a refresh of the attachment lists to the main
 * thread.
 */
package com.norvavo.android.report;

import android.graphics.Bitmap;

import com.norvavo.android.log.LibLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap to a file as PNG (which keeps an overlay's transparency), then tells the
 * attachment lists to refresh.
 */
public class BitmapCompressor implements Runnable {

    static final String TAG = "BitmapCompressor";

    final Bitmap bitmap;
    final File file;

    public BitmapCompressor(Bitmap bitmap, File file) {
        this.bitmap = bitmap;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LibLog.e(TAG, "Could not write " + file + ": " + e);
            // Returning here skips the refresh, so a failed write is never announced as a finished
            // image.
            return;
        }
        ScreenshotHelper.imageOperationFinished();
    }
}
