// Stand-in for CameraKit 0.13's CameraView (com.wonderkiln:camerakit), a camera device, which this
// build has no driver for. It shows a plain dark preview naming the lens in use; captureImage hands
// back a picture of what the view shows.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int facing = FACING_BACK;
    /**
     * Only stored, never read: these setters change nothing here, unlike CameraKit, which applies
     * them to the camera.
     */
    private int permissions;
    private int focus;
    private boolean cropOutput;
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(32, 32, 32));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public void setCropOutput(boolean cropOutput) {
        this.cropOutput = cropOutput;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public int toggleFacing() {
        facing = facing == FACING_BACK ? FACING_FRONT : FACING_BACK;
        invalidate();
        return facing;
    }

    /**
     * Runs the callback at once on the calling thread; CameraKit calls it later, once the camera
     * has taken the picture.
     */
    public void captureImage(CameraKitEventCallback<CameraKitImage> callback) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        if (callback != null) {
            callback.callback(new CameraKitImage(bitmap));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String label = !started ? "Camera off" : (facing == FACING_BACK ? "Back camera" : "Front camera");
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
