// Stand-in for Google Play services' fused location provider (play-services-location). On a device Play
// services works out where the device is; these machines have no such service, so the location is the
// one a run sets with setMockLocation (as a test sets a mock location on a device). A connected client
// gets it as the last location; a listener asking for updates hears it at once if there is one, and
// each new one that is set while its client stays connected.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private static Location location;
    private static final Map<LocationListener, GoogleApiClient> listeners = new LinkedHashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Sets the device's location for every client and tells the listeners; null means the device knows
     * none, and ends the updates asked for so far.
     */
    public PendingResult<Status> setMockLocation(GoogleApiClient client, Location mockLocation) {
        location = mockLocation;
        if (mockLocation == null) {
            listeners.clear();
        }
        for (Map.Entry<LocationListener, GoogleApiClient> listener : listeners.entrySet()) {
            deliver(listener.getValue(), listener.getKey());
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return client != null && client.isConnected() ? location : null;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        LocationListener listener) {
        listeners.put(listener, client);
        deliver(client, listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    private static void deliver(final GoogleApiClient client, final LocationListener listener) {
        final Location now = location;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (now != null && client.isConnected()) {
                    listener.onLocationChanged(new Location(now));
                }
            }
        });
    }
}
