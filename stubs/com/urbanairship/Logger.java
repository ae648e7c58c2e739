// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship;

import android.util.Log;

public class Logger {

    private static final String TAG = "UALib";

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
