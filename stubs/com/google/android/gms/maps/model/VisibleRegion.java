// Stand-in for Google Maps' VisibleRegion (play-services-maps): the part of the world a map shows,
// as GoogleMap's Projection works it out from the camera and the map view's size.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
