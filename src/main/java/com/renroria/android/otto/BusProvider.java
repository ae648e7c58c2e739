package com.renroria.android.otto;

import com.squareup.otto.ThreadEnforcer;

/**
 * Singleton used to reference Otto Bus throughout the Application
 */
public final class BusProvider {
    /**
     * ThreadEnforcer.ANY lets events be posted and subscribers registered from any thread, not
     * only the main thread.
     */
    private static final AndroidBus BUS = new AndroidBus(ThreadEnforcer.ANY);

    private BusProvider() {
    } // No instances.

    public static AndroidBus getInstance() {
        return BUS;
    }
}
