package com.norvavo.android.log;

import android.util.Log;

/**
 * The SDK's own diagnostics, written to logcat. These never go into a session; use
 * {@link LoggerInterface} for that.
 */
public final class LibLog {

    private LibLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
