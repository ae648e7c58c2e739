package com.norvavo.android.logic;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.navigation.NavigationCenter;
import com.norvavo.android.protocol.identify.IdentifyResponse;

/**
 * Hands the outcome of identification to the navigation center on the main thread.
 */
public class IdentifyFinishedListener {

    /**
     * Identification asks for a login: the login dialog shows.
     */
    public void onIdentifyFinished(final IdentifyResponse response) {
        DaggerInjector.get().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NavigationCenter navigationCenter = DaggerInjector.get().getNavigationCenter();
                navigationCenter.onIdentifyFinished();
                navigationCenter.showLoginDialog(response);
            }
        });
    }

    /**
     * The server cannot be reached: the SDK keeps working offline.
     */
    public void onIdentifyFailed() {
        DaggerInjector.get().getHandler().post(new Runnable() {
            @Override
            public void run() {
                DaggerInjector.get().getNavigationCenter().onIdentifyFailed();
            }
        });
    }
}
