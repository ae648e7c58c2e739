package com.renroria.android.constants;

/**
 * An entry of the navigation drawer: one of the app's own screens (Navigation) or a custom item
 * that the server's app text adds (AppText.CustomMenuItem). The id names the entry, so
 * Navigation.indexOf can find it.
 */
public interface IMenuItem {

    public String getId();

    public String getTitle();

    /**
     * A drawable resource id, or 0 when the entry has none.
     */
    public int getIcon();

    /**
     * An image URL, or null when the entry has none.
     */
    public String getIconUrl();

    public boolean isEnabled();

    public void setEnabled(boolean enabled);
}
