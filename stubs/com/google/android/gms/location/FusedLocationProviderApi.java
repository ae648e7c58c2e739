// Stand-in for Google Play services' fused location provider (play-services-location). On a
// device Play services works out where the device is; these machines have no such service, so the
// location is the one a run sets with setMockLocation (as a test sets a mock location on a
// device). A connected client gets it as the last location and as its first update.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi {

    private static Location location;

    FusedLocationProviderApi() {
    }

    /** Sets the device's location for every client; null means the device knows none. */
    public PendingResult<Status> setMockLocation(GoogleApiClient client, Location mockLocation) {
        location = mockLocation;
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return client != null && client.isConnected() ? location : null;
    }

    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (location != null && client.isConnected()) {
                    listener.onLocationChanged(new Location(location));
                }
            }
        });
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
