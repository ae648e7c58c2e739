package com.norvavo.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvavo.android.R;

/**
 * Simple view for displaying horizontally scrollable list of views.
 * 
 */
public class HorizontalList extends HorizontalScrollView {

    public HorizontalList(Context context) {
        super(context);
    }

    public HorizontalList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only in the layout editor: shows a placeholder add-attachment image so the preview isn't
        // empty.
        if (isInEditMode()) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.applause_add_attachment);
            addView(imageView);
        }
    }

    /**
     * Convenience method, to set the adapter in unified way
     * 
     * @param adapter
     *            adapter, that will be initializing the internal view
     */
    public void setAdapter(ScreenshotsAdapter adapter) {
        // A HorizontalScrollView accepts a single direct child, so the previous row must be
        // removed before init adds a new one.
        removeAllViews();
        init(adapter);
    }

    /**
     * Initializes new item list from screenshots.
     * 
     * @param adapter
     *            {@link ScreenshotsAdapter} the adapter from which views are obtained
     */
    public void init(ScreenshotsAdapter adapter) {
        LinearLayout itemList = new LinearLayout(getContext());
        itemList.setOrientation(LinearLayout.HORIZONTAL);
        itemList.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        // An adapter with a count of 0 yields an empty row.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i);
            listItem.setClickable(true);
            itemList.addView(listItem, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 
                    LayoutParams.MATCH_PARENT));
        }
        // The row reuses this view's own layout params.
        addView(itemList, getLayoutParams());

    }

}
