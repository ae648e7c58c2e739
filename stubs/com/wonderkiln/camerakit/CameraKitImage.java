// Stand-in for CameraKit's captured image (see CameraView).
package com.wonderkiln.camerakit;

import android.graphics.Bitmap;

public class CameraKitImage {

    private final Bitmap bitmap;

    public CameraKitImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
