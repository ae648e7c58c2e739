// Stand-in for Google Play services' location SettingsApi (play-services-location): answers
// whether the device's settings let the fused provider work, from the platform's location switch.
// With no Play services to offer the dialog that turns it on, an unmet setting can't be changed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                      LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean on = manager != null && manager.isLocationEnabled();
        Status status = new Status(on ? LocationSettingsStatusCodes.SUCCESS
                : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
        return new PendingResult<>(new LocationSettingsResult(status, new LocationSettingsStates()));
    }
}
