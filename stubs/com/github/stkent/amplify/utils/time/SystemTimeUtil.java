// A stand-in for the rating-prompt library Amplify (com.github.stkent.amplify), which is not served.
package com.github.stkent.amplify.utils.time;

public final class SystemTimeUtil {

    private SystemTimeUtil() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
