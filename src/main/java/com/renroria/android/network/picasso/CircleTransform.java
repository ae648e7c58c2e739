/*
 * Picasso transformation that crops a bitmap to its centered square, paints that square through a
 * shader as an anti-aliased circle on a new bitmap, and can stroke a colored ring over it. The
 * border is set through withBorder before use. key() folds the border's color and width into the
 * cache key, so bordered and plain results are cached apart.
 */
package com.renroria.android.network.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {
    private Border border;

    @Override
    public Bitmap transform(Bitmap source) {
        // The side is the shorter dimension, and x and y center the crop: a 200x100 source gives
        // size 100, x 50 and y 0, so the middle 100x100 is kept.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // read the config before the source may be recycled
        Bitmap.Config config = source.getConfig();

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back the source itself when the crop covers all of it, so the
        // source is recycled only when a distinct bitmap was returned.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, config);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        applyBorder(canvas, r);

        // The square is only read through the shader, so it can be freed once the circle is drawn.
        squaredBitmap.recycle();

        return bitmap;
    }

    private void applyBorder(Canvas canvas, float r) {
        if (this.border != null) {
            Paint borderPaint = new Paint();
            borderPaint.setColor(this.border.color);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(this.border.width);

            canvas.drawCircle(r, r, r - this.border.width, borderPaint);
        }
    }

    @Override
    public String key() {
        return border == null ? "circle" : "circle-border-" + border.color + "-" + border.width;
    }

    /**
     * Only the first call sets a border; later calls return the same instance unchanged, so the
     * key stays matched to what is drawn.
     */
    public CircleTransform withBorder(int color, int size) {
        if (this.border == null) {
            this.border = new Border(color, size);
        }
        return this;
    }

    private class Border {
        public int color;
        public int width;

        public Border(int color, int width) {
            this.color = color;
            this.width = width;
        }

    }
}
