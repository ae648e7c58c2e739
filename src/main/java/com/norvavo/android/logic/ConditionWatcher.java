/*
 * Reads device conditions as JSON and reports changes to the active client. getFullCondition
 * combines device facts with one object per BootstrapConfiguration.Filter kind, each read by
 * getCondition and stored under the lowercase kind name. hook registers a Hook for a kind: as a
 * broadcast receiver when the kind has actions to listen for, and as component callbacks
 * otherwise. Each event makes the hook re-read its kind and pass it to
 * AbstractClient.putCondition. The hooks map is shared by hook and unhookAll, both synchronized,
 * and unhookAll undoes every registration.
 */
package com.norvavo.android.logic;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.protocol.model.BootstrapConfiguration;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the device's condition, one JSON object per {@link BootstrapConfiguration.Filter} kind, and
 * watches the hooked kinds: each change puts the kind's new condition into the active client's
 * session.
 */
public class ConditionWatcher {

    private static final String TAG = "ConditionWatcher";

    private final Context context;
    /**
     * One hook per kind; EnumMap keeps them in enum order.
     */
    private final Map<BootstrapConfiguration.Filter, Hook> hooks =
            new EnumMap<>(BootstrapConfiguration.Filter.class);

    public ConditionWatcher(Context context) {
        this.context = context;
    }

    /**
     * The device and every condition kind, read now. Sent as a session's initial condition.
     */
    public static JSONObject getFullCondition() {
        // Needs DaggerInjector.init first; get throws IllegalStateException otherwise.
        Context context = DaggerInjector.get().getContext();
        JSONObject condition = new JSONObject();
        try {
            JSONObject device = new JSONObject();
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("model", Build.MODEL);
            device.put("os_version", Build.VERSION.RELEASE);
            device.put("api_level", Build.VERSION.SDK_INT);
            device.put("locale", Locale.getDefault().toString());
            condition.put("device", device);
            for (BootstrapConfiguration.Filter filter : BootstrapConfiguration.Filter.values()) {
                condition.put(key(filter), getCondition(context, filter));
            }
        } catch (JSONException e) {
            // A failure here stops the build; the object is returned with whatever was put before
            // it.
            LibLog.e(TAG, "Cannot build the condition: " + e.getMessage());
        }
        return condition;
    }

    static String key(BootstrapConfiguration.Filter filter) {
        // Locale.US keeps keys stable whatever the default locale; e.g. BATTERY becomes battery,
        // used as the key in getFullCondition and in logs.
        return filter.name().toLowerCase(Locale.US);
    }

    /**
     * One condition kind, read now. A value the application has no permission to read is left out.
     */
    static JSONObject getCondition(Context context, BootstrapConfiguration.Filter filter) {
        JSONObject condition = new JSONObject();
        try {
            switch (filter) {
                case BATTERY:
                    // A null receiver only reads the last sticky battery broadcast, and nothing
                    // stays registered; the result is null when none has been sent.
                    Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    if (battery != null) {
                        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        // Both extras default to -1 when missing, and the percentage is skipped
                        // then; the scale check also avoids dividing by zero. The math is integer:
                        // level 37 of scale 50 gives 74.
                        if (level >= 0 && scale > 0) {
                            condition.put("level", level * 100 / scale);
                        }
                        // EXTRA_PLUGGED is 0 on battery power and a nonzero source code when
                        // plugged in.
                        condition.put("plugged", battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
                    }
                    break;
                case LOCATION:
                    Location location = getLastLocation(context);
                    if (location != null) {
                        condition.put("latitude", location.getLatitude());
                        condition.put("longitude", location.getLongitude());
                        condition.put("accuracy", (double) location.getAccuracy());
                    }
                    break;
                case MEMORY:
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
                    condition.put("available", memoryInfo.availMem);
                    condition.put("total", memoryInfo.totalMem);
                    condition.put("low", memoryInfo.lowMemory);
                    break;
                case NETWORK:
                    // Without the permission this kind stays an empty object.
                    if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        // With no active network, connected is false and no type is put.
                        condition.put("connected", info != null && info.isConnected());
                        if (info != null) {
                            condition.put("type", info.getTypeName());
                        }
                    }
                    break;
                case ORIENTATION:
                    int orientation = context.getResources().getConfiguration().orientation;
                    // Any orientation value other than landscape, undefined included, is reported
                    // as portrait.
                    condition.put("orientation", orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
                    break;
                case TELEPHONY:
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        condition.put("operator", telephonyManager.getNetworkOperatorName());
                        condition.put("phone_type", telephonyManager.getPhoneType());
                    }
                    break;
                case WIFI:
                    // The WIFI kind replaces the fresh object with the one WifiNetworkingCondition
                    // builds, read through the injector.
                    condition = DaggerInjector.get().getWifiNetworkingCondition().getCondition();
                    break;
                default:
                    break;
            }
        } catch (JSONException | SecurityException e) {
            LibLog.w(TAG, "Cannot read the " + key(filter) + " condition: " + e.getMessage());
        }
        return condition;
    }

    static Location getLastLocation(Context context) {
        // Either location permission is enough; with neither, no location is read.
        if (!hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Among enabled providers, keeps the last known fix with the latest time; e.g. fixes at
        // times 100 and 250 yield the one at 250. The result is null when no provider has a fix.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    static boolean hasPermission(Context context, String permission) {
        // Granted when either the calling process or the application itself holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts watching one condition kind; a kind already hooked stays as it is.
     */
    public synchronized void hook(BootstrapConfiguration.Filter filter) {
        // Makes hook idempotent per kind, so a kind is never registered twice.
        if (hooks.containsKey(filter)) {
            return;
        }
        Hook hook = new Hook(filter);
        IntentFilter intentFilter = new IntentFilter();
        switch (filter) {
            case BATTERY:
                intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
                intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
                intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                break;
            case LOCATION:
                intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
                break;
            case NETWORK:
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                break;
            case TELEPHONY:
                intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                break;
            case WIFI:
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                break;
            default:
                // MEMORY and ORIENTATION come through the component callbacks.
                break;
        }
        // A hook is a receiver only when its kind added actions; MEMORY and ORIENTATION have none,
        // so they get component callbacks. The flag later picks the matching unregister call.
        hook.isReceiver = intentFilter.countActions() > 0;
        if (hook.isReceiver) {
            context.registerReceiver(hook, intentFilter);
        } else {
            context.registerComponentCallbacks(hook);
        }
        hooks.put(filter, hook);
        LibLog.d(TAG, "Hooked " + key(filter));
    }

    /**
     * Stops watching every hooked kind.
     */
    public synchronized void unhookAll() {
        for (Hook hook : hooks.values()) {
            if (hook.isReceiver) {
                // Each unregister call only undoes its own kind of registration, so it must match
                // how the hook was registered.
                context.unregisterReceiver(hook);
            } else {
                context.unregisterComponentCallbacks(hook);
            }
        }
        // Cleared so the same kinds can be hooked again afterwards.
        hooks.clear();
    }

    /**
     * Both a receiver and component callbacks, so one type serves every kind. The callbacks check
     * the kind because each callback hook receives every configuration and memory callback,
     * whatever its kind.
     */
    class Hook extends BroadcastReceiver implements ComponentCallbacks2 {

        final BootstrapConfiguration.Filter filter;
        boolean isReceiver;

        Hook(BootstrapConfiguration.Filter filter) {
            this.filter = filter;
        }

        void report() {
            // Re-reads the whole kind with the watcher's own context, not the one passed to
            // onReceive, and fetches the client at event time.
            DaggerInjector.get().getAbstractClient().putCondition(getCondition(context, filter), filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast triggers a report, with no check that the condition
            // changed.
            report();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            if (filter == BootstrapConfiguration.Filter.ORIENTATION) {
                report();
            }
        }

        @Override
        public void onLowMemory() {
            if (filter == BootstrapConfiguration.Filter.MEMORY) {
                report();
            }
        }

        @Override
        public void onTrimMemory(int level) {
            // Any trim level triggers a report.
            if (filter == BootstrapConfiguration.Filter.MEMORY) {
                report();
            }
        }
    }
}
