/*
 * Copies the content behind a picked image URI into a new attachment file. Only after the copy
 * completes and the stream is closed does it post the attachment to the bug on the main thread.
 */
package com.norvavo.android.report;

import android.content.Context;
import android.net.Uri;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.model.ImageAttachmentModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies an image picked from the gallery into the SDK's attachment folder and adds it to the bug.
 */
public class GalleryImporter implements Runnable {

    static final String TAG = "GalleryImporter";

    final Uri uri;

    public GalleryImporter(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void run() {
        // A null URI ends the run before any attachment file is created.
        if (uri == null) {
            return;
        }
        Context context = DaggerInjector.get().getContext();
        File file = ScreenshotHelper.createAttachmentFile(context, "jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null, and turning that into an IOException sends it
            // through the same cleanup path as a read failure.
            if (in == null) {
                throw new IOException("no content");
            }
            try {
                ScreenshotHelper.copy(in, file);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LibLog.w(TAG, "Could not import " + uri + ": " + e);
            // Deletes the partly written or empty file so that a failed import leaves no stray
            // file in the attachment folder.
            file.delete();
            return;
        }
        ScreenshotHelper.addBugAttachment(new ImageAttachmentModel(file.getAbsolutePath()));
    }
}
