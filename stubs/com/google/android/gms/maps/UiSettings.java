// Stand-in for Google Maps' UiSettings (play-services-maps): the stand-in map has no built-in
// buttons, so the setting is only kept.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }
}
