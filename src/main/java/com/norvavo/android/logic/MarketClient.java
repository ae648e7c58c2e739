package com.norvavo.android.logic;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.protocol.model.BootstrapConfiguration;
import com.norvavo.android.session.LoginHandler;

/**
 * The client of MARKET builds: nobody is identified, the session logs in anonymously, and
 * only the packets of sessions with issues are sent (see ProductionPacketUploader).
 */
public class MarketClient extends AbstractClient {
    private static final String TAG = "MarketClient";
    public static final String ANONYMOUS_USER = "anonymous@vendor.example";

    @Override
    public void scheduleLogin() {
        LibLog.d(TAG, "Logging in anonymously");
        new LoginHandler(this).login(ANONYMOUS_USER, "");
    }

    @Override
    protected void finalizeLogin() {
        // Condition filters are hooked only when logging is permitted.
        if (DaggerInjector.get().getBootstrapPermission().canLog()) {
            BootstrapConfiguration configuration = DaggerInjector.get().getBootstrapConfiguration();
            for (BootstrapConfiguration.Filter filter : configuration.getConditionFilter()) {
                conditionWatcher.hook(filter);
            }
        }
    }
}
