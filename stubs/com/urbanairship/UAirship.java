// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushInbox;

/**
 * The shared Airship instance, made by takeOff. It holds a push manager that registers nowhere and
 * an inbox that holds the messages a run hands it.
 */
public class UAirship {

    private static UAirship sharedAirship;
    private static Context applicationContext;

    private final PushManager pushManager = new PushManager();
    private final RichPushInbox inbox = new RichPushInbox();

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private UAirship() {
    }

    public static void takeOff(Application application, OnReadyCallback readyCallback) {
        UAirship airship;
        synchronized (UAirship.class) {
            applicationContext = application.getApplicationContext();
            sharedAirship = new UAirship();
            airship = sharedAirship;
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(airship);
        }
    }

    /**
     * Null until takeOff has run.
     */
    public static synchronized UAirship shared() {
        return sharedAirship;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public RichPushInbox getInbox() {
        return inbox;
    }
}
