package com.norvavo.android.util;

import java.util.UUID;

/**
 * String helpers.
 */
public class Strings {

    private Strings() {
    }

    /**
     * @return the string itself, or an empty string for null
     */
    public static String ensure(String string) {
        return string == null ? "" : string;
    }

    /**
     * @return a new random identifier, e.g. "3f2c1a9e-7b4d-4e55-9a0f-1c2d3e4f5a6b"
     */
    public static String randomString() {
        return UUID.randomUUID().toString();
    }
}
