package com.norvavo.android.util;

/**
 * Small helpers shared by the SDK.
 */
public class Common {

    private Common() {
    }

    /**
     * @return the current time in milliseconds since the epoch
     */
    public static long getCurrentTimestamp() {
        return java.lang.System.currentTimeMillis();
    }
}
