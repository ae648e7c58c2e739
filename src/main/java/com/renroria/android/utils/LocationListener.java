package com.renroria.android.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.renroria.android.otto.ScopedBus;
import com.renroria.android.otto.events.OnLocationChangedEvent;

/**
 * Follows the device location through the platform's LocationManager and posts each new fix as an
 * {@link OnLocationChangedEvent} on the given bus. The caller must hold a location permission.
 */
public class LocationListener implements android.location.LocationListener {
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 50;

    private final ScopedBus bus;
    private Location lastLocation;

    private LocationListener(ScopedBus bus) {
        this.bus = bus;
    }

    /**
     * Starts updates from every enabled provider and takes the freshest last-known fix as the
     * starting location.
     */
    public static LocationListener register(Context context, ScopedBus bus) {
        LocationListener listener = new LocationListener(bus);
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return listener;
        }
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (listener.lastLocation == null || known.getTime() > listener.lastLocation.getTime())) {
                listener.lastLocation = known;
            }
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, Looper.getMainLooper());
            }
        }
        return listener;
    }

    /**
     * The latest fix, or null when none is known yet.
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        bus.post(new OnLocationChangedEvent(location));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
