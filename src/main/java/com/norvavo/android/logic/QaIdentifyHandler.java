package com.norvavo.android.logic;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.protocol.ApiInterface;
import com.norvavo.android.protocol.identify.IdentifyResponse;

/**
 * Identifies the tester of a QA build. The tester logs in through the login dialog; without the
 * INTERNET permission no request can reach the server, so identification fails and the SDK works
 * offline.
 */
public class QaIdentifyHandler {

    private static final String TAG = "QaIdentifyHandler";

    public void identify() {
        IdentifyFinishedListener listener = DaggerInjector.get().getIdentifyFinishedListener();
        if (DaggerInjector.get().getApiInterface() == ApiInterface.NO_INTERNET_INTERFACE) {
            LibLog.w(TAG, "Cannot identify: the server cannot be reached");
            listener.onIdentifyFailed();
        } else {
            listener.onIdentifyFinished(new IdentifyResponse());
        }
    }
}
