package com.norvavo.android.util;

/**
 * The WiFi connection state as the injector sees it. UNKNOWN means the state could not be read,
 * for example without the ACCESS_NETWORK_STATE permission.
 */
public enum WifiState {
    UNKNOWN,
    CONNECTING_OR_CONNECTED,
    DISCONNECTED
}
