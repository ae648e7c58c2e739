package com.renroria.android.model;

import com.renroria.android.constants.IMenuItem;

/**
 * One row of the navigation drawer list (NavigationAdapter): a title with either a drawable
 * resource (id above 0) or an image URL.
 */
public class NavigationItem {

    private final String title;
    private final int imageResourceId;
    private final String imageResourceUrl;

    public NavigationItem(String title, int imageResourceId, String imageResourceUrl) {
        this.title = title;
        this.imageResourceId = imageResourceId;
        this.imageResourceUrl = imageResourceUrl;
    }

    /**
     * The row of a drawer entry.
     */
    public NavigationItem(IMenuItem item) {
        this(item.getTitle(), item.getIcon(), item.getIconUrl());
    }

    public String getTitle() {
        return title;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public String getImageResourceUrl() {
        return imageResourceUrl;
    }
}
