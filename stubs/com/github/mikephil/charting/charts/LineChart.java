// Stand-in for MPAndroidChart 3.0.x's LineChart (com.github.PhilJay:MPAndroidChart), which is not
// served in a version with IAxisValueFormatter. A plain view that draws each data set as a line
// through its points, with its circles and fill, over x labels from the x axis's formatter and
// y labels between the left axis's minimum and maximum, with each set's label as its legend.
// animateXY reveals the line.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * A plain view with no touching, zooming, panning or highlighting, all of which MPAndroidChart's
 * LineChart supports. The right axis and description are kept but never drawn, while the library
 * draws both by default.
 */
public class LineChart extends View {

    private static final int Y_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private LineData data;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(density);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void animateXY(int durationX, int durationY, final Easing.EasingOption easingX, final Easing.EasingOption easingY) {
        ValueAnimator animX = ValueAnimator.ofFloat(0f, 1f);
        animX.setDuration(durationX);
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = easingX != null ? easingX.ease(animation.getAnimatedFraction()) : animation.getAnimatedFraction();
                invalidate();
            }
        });
        ValueAnimator animY = ValueAnimator.ofFloat(0f, 1f);
        animY.setDuration(durationY);
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = easingY != null ? easingY.ease(animation.getAnimatedFraction()) : animation.getAnimatedFraction();
                invalidate();
            }
        });
        animX.start();
        animY.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn, where the library shows its no-data text instead.
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + 40 * density;
        float right = getWidth() - getPaddingRight() - 16 * density;
        float top = getPaddingTop() + 8 * density;
        float bottom = getHeight() - getPaddingBottom() - 24 * density;
        if (right <= left || bottom <= top) {
            return;
        }

        float xMin = data.getXMin();
        float xMax = data.getXMax();
        if (xMax == xMin) {
            xMin -= 1f;
            xMax += 1f;
        }
        float yMin = axisLeft.getAxisMinimum(data.getYMin());
        float yMax = axisLeft.getAxisMaximum(data.getYMax());
        if (yMax == yMin) {
            yMin -= 1f;
            yMax += 1f;
        }

        // y labels and grid lines
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        // Always five labels, each with a grid line, ignoring the left axis's label count and grid
        // setting, which the library honours.
        for (int i = 0; i < Y_LABELS; i++) {
            float value = yMin + (yMax - yMin) * i / (Y_LABELS - 1);
            float y = bottom - (bottom - top) * i / (Y_LABELS - 1);
            canvas.drawLine(left, y, right, y, gridPaint);
            canvas.drawText(axisLeft.getFormattedLabel(value), left - 4 * density, y + labelPaint.getTextSize() / 3f, labelPaint);
        }

        // x labels
        labelPaint.setTextAlign(Paint.Align.CENTER);
        int count = xAxis.getLabelCount();
        float step = (xMax - xMin) / Math.max(1, count - 1);
        if (!xAxis.isForceLabelsEnabled() && xAxis.getGranularity() > 0 && step < xAxis.getGranularity()) {
            step = xAxis.getGranularity();
        }
        for (float value = xMin; value <= xMax + step / 1000f; value += step) {
            float x = left + (right - left) * (value - xMin) / (xMax - xMin);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
            // The x labels go below the plot, where the library's x axis defaults to the top.
            canvas.drawText(xAxis.getFormattedLabel(value), x, bottom + labelPaint.getTextSize() + 4 * density, labelPaint);
            if (step <= 0) {
                break;
            }
        }

        canvas.save();
        canvas.clipRect(left - 8 * density, top - 8 * density, left + (right - left) * phaseX + 8 * density, bottom + 8 * density);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, left, right, top, bottom, xMin, xMax, yMin, yMax, density);
        }
        canvas.restore();

        // the legend: each data set's label, at the top right
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < data.getDataSets().size(); i++) {
            // Text only, where the library's legend also draws a colour form for each set.
            canvas.drawText(data.getDataSets().get(i).getLabel(), right, top + labelPaint.getTextSize() * (i + 1), labelPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float left, float right, float top, float bottom,
                             float xMin, float xMax, float yMin, float yMax, float density) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        float prevX = 0f;
        float prevY = 0f;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = left + (right - left) * (e.getX() - xMin) / (xMax - xMin);
            float y = bottom - (bottom - top) * (e.getY() - yMin) / (yMax - yMin) * phaseY;
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER || set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (prevX + x) / 2f;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(x, prevY);
                path.lineTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            float firstX = left + (right - left) * (entries.get(0).getX() - xMin) / (xMax - xMin);
            fill.lineTo(prevX, bottom);
            fill.lineTo(firstX, bottom);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                drawable.draw(canvas);
            } else {
                canvas.drawColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
            }
            canvas.restore();
        }

        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);

        for (Entry e : entries) {
            float x = left + (right - left) * (e.getX() - xMin) / (xMax - xMin);
            float y = bottom - (bottom - top) * (e.getY() - yMin) / (yMax - yMin) * phaseY;
            circlePaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, set.getCircleRadius() * density, circlePaint);
            if (set.getCircleHoleRadius() > 0) {
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, set.getCircleHoleRadius() * density, circlePaint);
            }
        }
    }
}
