package com.norvavo.android.conditions.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WiFi part of the device's condition: whether WiFi is switched on and whether it is connected.
 */
public class WifiNetworkingCondition {

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    public WifiNetworkingCondition(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
    }

    /**
     * A value the application has no permission to read is left out.
     */
    public JSONObject getCondition() {
        JSONObject condition = new JSONObject();
        try {
            condition.put("enabled", wifiManager.isWifiEnabled());
        } catch (JSONException | SecurityException ignored) {
        }
        try {
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            condition.put("connected", info != null && info.isConnected());
        } catch (JSONException | SecurityException ignored) {
        }
        return condition;
    }
}
