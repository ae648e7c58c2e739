// Stand-in for Google Maps' MapsInitializer (play-services-maps): the stand-in map needs no
// service, so it is always ready (0, SUCCESS).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
