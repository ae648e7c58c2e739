/*
 * Shows a screenshot scaled to fit the view with an editable overlay bitmap on top, and turns
 * touches into strokes on that overlay. Both bitmaps are drawn through screenshotMatrix, and each
 * touch point is mapped back through inverseMatrix, so strokes are stored in the screenshot's own
 * pixel coordinates whatever the view size. The OverlayLayout's currentTool chooses between the
 * red pen paint and the wide blurred grey paint. The overlay is either set through
 * setOverlayBitmap or created at the first touch, and clear erases it but keeps it.
 */
package com.norvavo.android.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the screenshot fitted to the view with the overlay on top, and draws on the overlay with
 * the layout's current tool: the pen draws a thin red line, the blur tool a wide blurred grey band
 * that hides what is under it. The overlay bitmap has the screenshot's size, so the two can be
 * merged later; it is created at the first stroke when no overlay was loaded.
 */
public class OverlayView extends View {

    /**
     * These widths are in dp and are multiplied by the screen density in init; at density 2 the
     * pen is 8 px and the band 64 px. Those pixels are overlay pixels, so on screen they are
     * scaled by the fit.
     */
    static final float PEN_WIDTH_DP = 4f;
    static final float BLUR_WIDTH_DP = 32f;

    /**
     * The overlay that is drawn on; null until one is loaded or the first stroke is made.
     */
    Bitmap bitmap;
    Bitmap screenshotBitmap;
    OverlayLayout overlayLayout;

    /**
     * screenshotMatrix maps screenshot pixels to view pixels and inverseMatrix does the reverse;
     * updateMatrix recomputes both together.
     */
    final Matrix screenshotMatrix = new Matrix();
    final Matrix inverseMatrix = new Matrix();
    final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Wraps bitmap for drawing and is replaced every time bitmap is.
     */
    Canvas overlayCanvas;
    /**
     * The previous point of the current stroke, in screenshot coordinates; each move draws a
     * segment from it.
     */
    float lastX, lastY;

    public OverlayView(Context context) {
        super(context);
        init();
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        penPaint.setColor(Color.RED);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(PEN_WIDTH_DP * density);

        // Copies the pen's style, join and cap, then overrides the colour, width and mask filter.
        blurPaint.set(penPaint);
        blurPaint.setColor(Color.GRAY);
        blurPaint.setStrokeWidth(BLUR_WIDTH_DP * density);
        // The blur radius is a quarter of the band width: at density 2, a 64 px band gets a 16 px
        // blur, which softens its edges.
        blurPaint.setMaskFilter(new BlurMaskFilter(BLUR_WIDTH_DP * density / 4, BlurMaskFilter.Blur.NORMAL));
    }

    public void setOverlayLayout(OverlayLayout overlayLayout) {
        this.overlayLayout = overlayLayout;
    }

    public boolean isScreenshotSet() {
        return screenshotBitmap != null;
    }

    public boolean isOverlaySet() {
        return bitmap != null;
    }

    public void setScreenshotBitmap(Bitmap screenshot) {
        screenshotBitmap = screenshot;
        updateMatrix();
    }

    public void setOverlayBitmap(Bitmap overlay) {
        // A Canvas needs a mutable bitmap, so an immutable overlay is copied into a mutable
        // ARGB_8888 bitmap, and strokes then go to the copy, not to the caller's bitmap.
        if (overlay != null && !overlay.isMutable()) {
            overlay = overlay.copy(Bitmap.Config.ARGB_8888, true);
        }
        bitmap = overlay;
        // Passing null removes the overlay; the next ACTION_DOWN creates a new blank one.
        overlayCanvas = overlay == null ? null : new Canvas(overlay);
    }

    /**
     * Wipes everything drawn on the overlay.
     */
    public void clear() {
        if (bitmap != null) {
            // Erasing keeps the same bitmap and canvas, so later strokes keep working without any
            // re-setup.
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so it is recomputed here as well as when a new
        // screenshot is set.
        updateMatrix();
    }

    /**
     * Fits the screenshot into the view, centred, keeping its aspect ratio.
     */
    void updateMatrix() {
        screenshotMatrix.reset();
        // Before layout the view is 0x0, so the matrix stays at identity until onSizeChanged calls
        // this again.
        if (screenshotBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // A 1080x1920 screenshot in a 540x800 view takes the smaller scale, 800/1920 ≈ 0.4167,
            // giving 450x800, centred with a 45 px left offset.
            screenshotMatrix.setRectToRect(
                    new RectF(0, 0, screenshotBitmap.getWidth(), screenshotBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Inverting every time keeps touch mapping matched to the current fit; the identity
        // inverts to itself.
        screenshotMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (screenshotBitmap != null) {
            canvas.drawBitmap(screenshotBitmap, screenshotMatrix, bitmapPaint);
        }
        if (bitmap != null) {
            // The overlay is drawn after the screenshot and with the same matrix, so strokes
            // appear on top at the places where they were drawn.
            canvas.drawBitmap(bitmap, screenshotMatrix, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overlayLayout != null) {
            // The layout's gesture detector sees every event first, even before a screenshot is
            // set.
            overlayLayout.gestureDetector.onTouchEvent(event);
        }
        if (screenshotBitmap == null) {
            // The event is still consumed without a screenshot, so the view keeps receiving the
            // rest of the gesture.
            return true;
        }
        float[] point = {event.getX(), event.getY()};
        // Continuing the 540x800 example, a touch at (270, 400) maps to ((270 - 45) / 0.4167, 400
        // / 0.4167) = (540, 960), the centre of the screenshot.
        inverseMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ensureOverlay();
                // With the round cap, a single tap leaves a dot.
                overlayCanvas.drawPoint(point[0], point[1], currentPaint());
                lastX = point[0];
                lastY = point[1];
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // overlayCanvas is null only when no overlay exists yet, for example when the
                // gesture began before the screenshot was set; such moves draw nothing.
                if (overlayCanvas == null) {
                    break;
                }
                // Each move adds a straight segment from the previous point, so a stroke is a
                // polyline whose round caps hide the corners.
                overlayCanvas.drawLine(lastX, lastY, point[0], point[1], currentPaint());
                lastX = point[0];
                lastY = point[1];
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    Paint currentPaint() {
        // Only the SPRAY tool selects the blur paint; any other tool, or having no layout, selects
        // the pen.
        if (overlayLayout != null && overlayLayout.currentTool == OverlayLayout.DrawingTool.SPRAY) {
            return blurPaint;
        }
        return penPaint;
    }

    void ensureOverlay() {
        if (bitmap == null) {
            // The overlay has the screenshot's size, so strokes in screenshot coordinates fit it
            // and the two can be merged pixel for pixel.
            Bitmap overlay = Bitmap.createBitmap(screenshotBitmap.getWidth(),
                    screenshotBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // The new overlay starts fully transparent, so only strokes cover the screenshot.
            overlay.eraseColor(Color.TRANSPARENT);
            // Going through setOverlayBitmap also creates overlayCanvas, which ACTION_DOWN uses
            // right after this call.
            setOverlayBitmap(overlay);
        }
    }
}
