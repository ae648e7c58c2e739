package com.renroria.android.constants;

import com.renroria.android.network.retrofit.model.AppText;
import com.renroria.android.utils.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The entries of the navigation drawer, in order. A drawer position is an index into
 * getMenuItems(); MainActivity.launchScreen compares it with indexOf(id) to pick the screen. The
 * app's own entries come in a fixed order, and each enabled custom item of the app text is
 * inserted at its Position (or appended when that is past the end).
 */
public class Navigation {

    /**
     * One of the app's own drawer entries. It has no icon.
     */
    public static class MenuItem implements IMenuItem {
        private final String id;
        private final String title;
        private boolean enabled = true;

        public MenuItem(String id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private static final List<IMenuItem> APP_ITEMS = Collections.unmodifiableList(java.util.Arrays.<IMenuItem>asList(
            new MenuItem("vet_search", "Find a Vet"),
            new MenuItem("friends", "Friends & Family"),
            new MenuItem("profile", "My Profile"),
            new MenuItem("communication_settings", "Communication Settings"),
            new MenuItem("vet", "Record Request Status"),
            new MenuItem("submit_claim", "Submit a Claim"),
            new MenuItem("scratch_pay", "Pay My Vet"),
            new MenuItem("share_facebook", "Share on Facebook"),
            new MenuItem("shared", "Share PetApp"),
            new MenuItem("help", "Help"),
            new MenuItem("features", "Features"),
            new MenuItem("about", "About PetApp"),
            new MenuItem("terms", "Terms of Use"),
            new MenuItem("privacy", "Privacy Policy"),
            new MenuItem("sign_out", "Sign Out")
    ));

    /**
     * A new list on each call, built from the app's entries and the stored app text.
     */
    public static List<IMenuItem> getMenuItems() {
        List<IMenuItem> items = new ArrayList<IMenuItem>(APP_ITEMS);
        List<AppText.CustomMenuItem> customItems = new ArrayList<>(AppSettings.getCustomMenuItems());
        customItems.removeAll(Collections.singleton(null));
        // Lower positions go in first, so each one lands where its Position says.
        Collections.sort(customItems, new java.util.Comparator<AppText.CustomMenuItem>() {
            @Override
            public int compare(AppText.CustomMenuItem a, AppText.CustomMenuItem b) {
                return a.getPosition() < b.getPosition() ? -1 : (a.getPosition() == b.getPosition() ? 0 : 1);
            }
        });
        for (AppText.CustomMenuItem customItem : customItems) {
            if (customItem == null || !customItem.isEnabled()) {
                continue;
            }
            int position = Math.max(0, Math.min(customItem.getPosition(), items.size()));
            items.add(position, customItem);
        }
        return items;
    }

    /**
     * The drawer position of the entry with this id, or -1 when there is none.
     */
    public static int indexOf(String id) {
        List<IMenuItem> items = getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            if (id != null && id.equals(items.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
