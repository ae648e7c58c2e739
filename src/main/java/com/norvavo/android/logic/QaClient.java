package com.norvavo.android.logic;

import android.Manifest;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.protocol.model.BootstrapConfiguration;

/**
 * A concrete implementation of a {@link AbstractClient} that acts as a facade for the SDK library
 *
 */
public class QaClient extends AbstractClient {
    private static final String TAG = "QaClient";

    @Override
    public void scheduleLogin() {
        QaIdentifyHandler identifyHandler = DaggerInjector.get().getQaIdentifyHandler();

        // Checking for the internet permission
        if (DaggerInjector
                .get()
                .getManifestProvider()
                .hasPermission(Manifest.permission.INTERNET)) {
            LibLog.d(TAG, "Application has internet permission");
        } else {
            LibLog.d(TAG, "Application has NO INTERNET PERMISSION");
        }

        // start identification
        identifyHandler.identify();
    }

    @Override
    public void finalizeLogin() {
        // Condition filters are hooked only when logging is permitted. Otherwise no condition
        // watchers run in this session.
        if (DaggerInjector.get().getBootstrapPermission().canLog()) {
            BootstrapConfiguration configuration = DaggerInjector
                    .get()
                    .getBootstrapConfiguration();

            // hook all of the condition watchers to begin capturing conditions in the current session
            for (BootstrapConfiguration.Filter filter : configuration.getConditionFilter()) {
                conditionWatcher.hook(filter);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void finish() {
        LibLog.v(TAG, "Finishing work for Applause client");

        // Notifications are cleared before the condition watchers are unhooked.
        DaggerInjector
            .get()
            .getNotifier()
            .clearNotifications();

        super.finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reportCrash(Throwable thrown) {
        // The crash is stored first. For a null throwable the superclass stores nothing, but
        // notifications are still cleared.
        super.reportCrash(thrown);

        DaggerInjector
            .get()
            .getNotifier()
            .clearNotifications();
    }
}
