// A stand-in for Google Analytics' Tracker (play-services-analytics), which is not served: the
// served play-services-analytics 17 is a shell and its -impl is not served. Analytics is a
// service that can't be had here, so this tracker only logs each hit it is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        if (screenName != null) {
            params.put("ScreenName", screenName);
        }
        Log.d(TAG, "hit " + params);
    }
}
