// Stand-in for Google Play services' LocationSettingsStates (play-services-location): the state
// of each location setting; the app reads none of them.
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
