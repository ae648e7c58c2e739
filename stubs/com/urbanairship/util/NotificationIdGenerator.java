// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship.util;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIdGenerator {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    public static int nextID() {
        return NEXT_ID.getAndIncrement();
    }
}
