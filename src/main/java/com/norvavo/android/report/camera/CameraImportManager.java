package com.norvavo.android.report.camera;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.report.ScreenshotHelper;

import java.io.File;

/**
 * Gives the camera app a file to write its photo to, and adds that photo to the bug once the camera
 * returns. The file is shared through the FileProvider with the authority
 * "&lt;package&gt;.applause.fileprovider" (ApplauseFileProvider, declared in the app's manifest with
 * res/xml/applause_file_paths.xml). The same file is offered again until a photo is processed.
 */
public class CameraImportManager {

    public static final String AUTHORITY_SUFFIX = ".applause.fileprovider";

    File currentFile;

    public synchronized Uri getCurrentUri() {
        Context context = DaggerInjector.get().getContext();
        if (currentFile == null) {
            currentFile = ScreenshotHelper.createAttachmentFile(context, "jpg");
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX,
                currentFile);
    }

    /**
     * Adds the current file to the bug when the camera wrote a photo into it, and starts a new file
     * for the next photo.
     */
    public synchronized void processCurrentFile() {
        if (currentFile == null) {
            return;
        }
        if (currentFile.length() > 0) {
            ScreenshotHelper.addBugAttachment(new ImageAttachmentModel(currentFile.getAbsolutePath()));
            currentFile = null;
        }
    }
}
