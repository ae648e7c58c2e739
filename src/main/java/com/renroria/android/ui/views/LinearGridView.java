/*
 * The adapter, the item click listener and the last seen width are the only state. setAdapter
 * registers the observer, and both the observer and a width change lead to rebuild. rebuild
 * removes every child, works out the column count from the current inner width, then fills
 * horizontal rows in adapter order and attaches its own click handler to each item view.
 */
package com.renroria.android.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A grid that lays out every item of its adapter in rows, without scrolling or recycling, so it
 * can sit inside a ScrollView. As many items as fit the width go in one row. The rows are rebuilt
 * whenever the adapter's data changes.
 */
public class LinearGridView extends LinearLayout {

    /**
     * One column per 80dp of inner width; a partial column left over is not used.
     */
    private static final int DEFAULT_COLUMN_WIDTH_DP = 80;

    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Last width reported by onSizeChanged, so a change of height alone does not rebuild the rows.
     */
    private int lastWidth;

    /**
     * Changed and invalidated data are treated alike: every row is thrown away and built again.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public LinearGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The old adapter is unregistered first, so its later changes no longer rebuild this grid. A
     * null adapter leaves the grid empty.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The listener gets a null AdapterView, the item's view, its position and its id.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != lastWidth) {
            lastWidth = w;
            // The rebuild is posted, so views are not removed and added inside the layout pass
            // that reported the new size.
            post(new Runnable() {
                @Override
                public void run() {
                    rebuild();
                }
            });
        }
    }

    private int getColumnCount() {
        int columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_COLUMN_WIDTH_DP,
                getResources().getDisplayMetrics());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0 and 4 columns are assumed. At 2 px per dp a
        // column is 160 px: an inner width of 700 gives 700 / 160 = 4, and 100 gives 0, raised to
        // 1.
        return Math.max(1, width > 0 ? width / columnWidth : 4);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int columns = getColumnCount();
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row starts at each multiple of the column count, so 10 items in 4 columns fill
            // rows of 4, 4 and 2. Item 0 always creates a row, so row is set before its first use.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            // No old view is offered for reuse, so the adapter builds each item view afresh.
            final View item = adapter.getView(i, null, row);
            // Only width and height carry over into the new LinearLayout params. An item without
            // params gets the row's defaults when it is added.
            if (item.getLayoutParams() != null) {
                item.setLayoutParams(new LayoutParams(item.getLayoutParams().width, item.getLayoutParams().height));
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and the enabled state are read at click time, so a listener set
                    // after the rows were built still receives clicks.
                    if (onItemClickListener != null && adapter.isEnabled(position)) {
                        onItemClickListener.onItemClick(null, item, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(item);
        }
    }
}
