package com.norvavo.android.common;

/**
 * A user the server knows for this device, as offered by the quick login list.
 */
public class User {

    private final String name;
    private final String avatarUrl;

    public User(String name, String avatarUrl) {
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * May be null when the user has no avatar.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }
}
