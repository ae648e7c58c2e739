package com.norvavo.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

/**
 * Wraps the system's MediaProjectionManager (API 21 and later), which asks the user to allow a
 * screen capture.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaProjectionManagerWrapper {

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
}
