package com.norvavo.android;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvavo.android.config.Configuration;
import com.norvavo.android.exception.CaughtExceptionInterface;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.log.Logger;
import com.norvavo.android.log.LoggerInterface;

/**
 * Entry point of the SDK. {@link #start(Context, Configuration)} runs only with a configuration
 * whose application key is valid; the other calls do nothing until it has run.
 */
public final class Applause {

    private static final String TAG = "Applause";

    /**
     * QA builds identify the tester and show the reporting features; MARKET builds log in
     * anonymously and send only the sessions that have issues.
     */
    public enum Mode {
        QA, MARKET
    }

    private Applause() {
    }

    /**
     * Starts the SDK: builds the injector, starts the navigation center, schedules the login of
     * the configured mode's client, tells the client when a network connection comes up and
     * reports uncaught exceptions as crashes.
     *
     * @return false, and nothing starts, when the configuration's application key is not valid
     */
    public static synchronized boolean start(Context context, Configuration configuration) {
        if (configuration == null || !configuration.isValid()) {
            LibLog.e(TAG, "Invalid application key, the SDK is not started");
            return false;
        }
        if (DaggerInjector.isReady()) {
            LibLog.w(TAG, "The SDK is already started");
            return true;
        }
        DaggerInjector.init(context, configuration);
        DaggerInjector.get().getNavigationCenter().start();
        DaggerInjector.get().getAbstractClient().scheduleLogin();

        if (DaggerInjector.get().getManifestProvider().hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            DaggerInjector.get().getContext().registerReceiver(new NetworkReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                reportCrash(throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        return true;
    }

    /**
     * Stores a log in the active session when its priority (an {@link android.util.Log} priority)
     * reaches the bootstrap's minimum log level.
     */
    public static void log(int priority, String tag, String msg, Throwable throwable) {
        if (!DaggerInjector.isReady()) {
            return;
        }
        LoggerInterface logger = DaggerInjector.get().getLoggerInterface();
        if (logger.isLoggable(tag, priority)) {
            logger.putLog(Logger.mapLogLevelFromInt(priority).level, tag, msg, throwable);
        }
    }

    /**
     * Stores a crash in the active session.
     */
    public static void reportCrash(Throwable throwable) {
        if (!DaggerInjector.isReady()) {
            return;
        }
        CaughtExceptionInterface exceptionInterface = DaggerInjector.get().getCaughtExceptionInterface();
        exceptionInterface.reportCrash(throwable);
    }

    static class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state at registration arrives first; only later changes count.
            if (isInitialStickyBroadcast()) {
                return;
            }
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                DaggerInjector.get().getAbstractClient().onNetworkConnection();
            }
        }
    }
}
