// Stand-in for BottomBar 2.x (com.roughike:bottom-bar), which is not served. A row of tabs, the
// BottomBarTab views declared inside it in the layout, one of them selected at a time. Selecting
// another tab calls the OnTabSelectListener, selecting the selected one again calls the
// OnTabReselectListener; a new select listener is called at once with the selected tab (the first
// at start).
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentTabPosition;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tabs are collected from the layout's child views here, whereas BottomBar 2.x builds
        // its tabs from the XML file named by its bb_tabXmlResource attribute.
        for (int i = 0; i < getChildCount(); i++) {
            addTab(getChildAt(i));
        }
        updateTabStates();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        addTab(child);
    }

    private void addTab(View child) {
        if (child instanceof BottomBarTab && !tabs.contains(child)) {
            final BottomBarTab tab = (BottomBarTab) child;
            tabs.add(tab);
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).weight == 0) {
                ((LayoutParams) params).width = 0;
                ((LayoutParams) params).weight = 1;
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(tabs.indexOf(tab));
                }
            });
            updateTabStates();
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public int getCurrentTabId() {
        return tabs.isEmpty() ? View.NO_ID : tabs.get(currentTabPosition).getId();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(getCurrentTabId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    /**
     * Does nothing for an id that no tab has.
     */
    public void selectTabWithId(int tabId) {
        BottomBarTab tab = getTabWithId(tabId);
        if (tab != null) {
            selectTabAtPosition(tabs.indexOf(tab));
        }
    }

    public void selectTabAtPosition(int position) {
        // A position outside the tabs is ignored silently in this stub, whereas BottomBar 2.x
        // throws an IndexOutOfBoundsException for it.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int tabId = tabs.get(position).getId();
        if (position != currentTabPosition) {
            currentTabPosition = position;
            updateTabStates();
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabSelected(tabId);
            }
        } else if (onTabReselectListener != null) {
            onTabReselectListener.onTabReSelected(tabId);
        }
    }

    private void updateTabStates() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTabSelected(i == currentTabPosition);
        }
    }
}
