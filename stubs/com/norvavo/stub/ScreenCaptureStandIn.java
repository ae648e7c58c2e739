// A stand-in for the device's screen capture (MediaProjection, VirtualDisplay and the H.264
// encoder), which Robolectric can't do. It takes the place of the SDK's MediaProjectionManagerWrapper:
// a granted consent (RESULT_OK with the consent screen's data) starts a capture that draws the
// resumed activity's screen, at the size asked for, once when it starts and once when it stops,
// and writes those frames as PNG images one after another into the file: a plain record of what
// was on screen, not an MP4. Any other consent gives no capture, as the system's projection gives
// none. A run puts it in place of the SDK's wrapper.
package com.norvavo.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.util.MediaProjectionManagerWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ScreenCaptureStandIn extends MediaProjectionManagerWrapper {

    public ScreenCaptureStandIn(Context context) {
        super(context);
    }

    @Override
    public Capture startCapture(int resultCode, Intent data, final int width, final int height, File file,
            Handler handler, Runnable onStop) throws IOException {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        final OutputStream out = new FileOutputStream(file);
        frame(out, width, height);
        return new Capture() {
            @Override
            public boolean stop() {
                try {
                    frame(out, width, height);
                    out.close();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        };
    }

    /** Writes what the resumed activity shows, scaled to the capture's size. */
    static void frame(OutputStream out, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        Activity activity = DaggerInjector.get().getNavigationCenter().getCurrentActivity();
        View screen = activity == null ? null : activity.getWindow().getDecorView();
        if (screen != null && screen.getWidth() > 0 && screen.getHeight() > 0) {
            Canvas canvas = new Canvas(bitmap);
            canvas.scale((float) width / screen.getWidth(), (float) height / screen.getHeight());
            screen.draw(canvas);
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
    }
}
