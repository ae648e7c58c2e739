/*
 * setViewPager adds the inner listener to the pager and builds one weighted TextView tab per page
 * in the TabStrip. When the pager scrolls or selects a page, InternalPageListener first updates
 * TabStrip's position and offset, then scrolls to the tab, then passes the event to the outside
 * listener. TabStrip keeps the selected position and offset that onDraw uses for the bar. The
 * pager must already have its adapter when setViewPager is called; tabs reflect the adapter only
 * at that call.
 */
package com.renroria.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled from the adapter's page titles. Tapping a
 * tab shows its page; a coloured bar under the tabs follows the pager as it scrolls. Page changes
 * are passed on to the listener set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TAB_PADDING_DP = 16;
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single instance, so it can be removed from a previous pager when a new one is set.
     */
    private final InternalPageListener internalPageListener = new InternalPageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the view's width, so the weighted tabs
        // share the full width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared even when the new pager is null.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalPageListener);
            populateTabStrip();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setAllCaps(true);
            tab.setTextColor(Color.DKGRAY);
            int padding = dp(TAB_PADDING_DP);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            // A page with no title gets an empty tab rather than a null text.
            tab.setText(title != null ? title : "");
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share: 3 tabs in 1080 px are 360 px
            // each.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Marks the current page's tab and places the bar before any pager event arrives.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Scroll x is the tab's left edge plus the offset times its width: a tab at 360 px,
            // 360 px wide, with offset 0.5 gives 540.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A selection resets the offset to 0, so the bar snaps fully under the selected tab.
            tabStrip.onPageScrolled(position, 0f);
            scrollToTab(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tabs' row, which draws the selection bar under the selected tab.
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        /**
         * Blue until setSelectedIndicatorColors is called.
         */
        private int[] indicatorColors = {Color.BLUE};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this the bar would never be drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        void setIndicatorColors(int... colors) {
            // A null or empty array falls back to blue, so the modulo below never divides by a
            // length of 0.
            indicatorColors = colors != null && colors.length > 0 ? colors : new int[]{Color.BLUE};
            invalidate();
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The selected tab takes the colour at its position, cycling through the list;
                // with two colours, tab 2 uses the first. All other tabs go dark gray.
                child.setSelected(i == position);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(i == position ? indicatorColors[i % indicatorColors.length] : Color.DKGRAY);
                }
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // While scrolling, the bar moves between this tab and the next. With this tab at
            // 0–360, the next at 360–720 and an offset of 0.25, the bar spans 90–450.
            if (selectionOffset > 0f && next != null) {
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            // The colour follows the selected position, not the offset, so it changes only when
            // the position changes.
            indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            int height = getHeight();
            // The bar is 3dp tall along the strip's bottom edge.
            canvas.drawRect(left, height - dp(INDICATOR_HEIGHT_DP), right, height, indicatorPaint);
        }
    }
}
