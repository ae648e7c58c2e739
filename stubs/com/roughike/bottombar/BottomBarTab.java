// Stand-in for BottomBar's tab (com.roughike:bottom-bar), which is not served; see BottomBar. A
// tab is a TextView declared inside the BottomBar in the layout (its id, text and top drawable),
// and can carry a count badge in its top right corner.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class BottomBarTab extends TextView {

    private static final float UNSELECTED_ALPHA = 0.6f;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeCount;
    private int badgeXoffset;

    public BottomBarTab(Context context) {
        this(context, null);
    }

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setAlpha(UNSELECTED_ALPHA);
        badgePaint.setColor(Color.RED);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    void setTabSelected(boolean selected) {
        setSelected(selected);
        setAlpha(selected ? 1f : UNSELECTED_ALPHA);
    }

    public void setBadgeCount(int count) {
        badgeCount = Math.max(0, count);
        invalidate();
    }

    public void removeBadge() {
        setBadgeCount(0);
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * Moves the badge sideways by this many pixels from its place at the tab's centre.
     */
    public void setBadgeXoffset(int offset) {
        badgeXoffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeCount <= 0) {
            return;
        }
        float radius = 9 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f + radius * 1.5f + badgeXoffset;
        float cy = radius + getPaddingTop();
        canvas.drawCircle(cx, cy, radius, badgePaint);
        String text = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
        canvas.drawText(text, cx, cy - (badgeTextPaint.descent() + badgeTextPaint.ascent()) / 2f, badgeTextPaint);
    }
}
