// Stand-in for BottomBar (com.roughike:bottom-bar), which is not served; see BottomBar.
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
