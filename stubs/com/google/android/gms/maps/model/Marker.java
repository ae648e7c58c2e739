// Stand-in for Google Maps' Marker (play-services-maps): one marker on a map, drawn by the map
// view at its position with its icon's bottom centre on the point.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public Bitmap getIconBitmap() {
        return options.icon != null ? options.icon.bitmap : null;
    }
}
