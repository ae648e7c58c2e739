/*
 * Checks that LocationListener.register starts from the provider's last known fix, and that a
 * later fix is posted on the given ScopedBus as an OnLocationChangedEvent and kept as the
 * listener's last location. Robolectric's ShadowLocationManager supplies both the stored fix and
 * the simulated update, and Screen records what the bus delivers.
 */
package com.renroria.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.renroria.android.otto.ScopedBus;
import com.renroria.android.otto.events.OnLocationChangedEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationListenerTest {

    public static class Screen {
        final List<Location> seen = new ArrayList<>();

        @Subscribe
        public void onLocationChanged(OnLocationChangedEvent event) {
            seen.add(event.location);
        }
    }

    /**
     * Builds a GPS fix. The stored fix is given time 1000 and the simulated one 2000, so the
     * simulated fix is the newer one.
     */
    private static Location at(double lat, double lon, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        return l;
    }

    @Test
    public void startsFromTheLastKnownFixAndPostsEachNewOneOnTheScreensBus() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location known = at(40.0, -75.0, 1000);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, known);

        // as the vet selection screen uses it
        ScopedBus scopedBus = new ScopedBus();
        Screen screen = new Screen();
        scopedBus.register(screen);
        scopedBus.resumed();
        try {
            LocationListener listener = LocationListener.register(app, scopedBus);
            assertEquals(40.0, listener.getLastLocation().getLatitude(), 1e-9);

            Location fix = at(41.5, -74.0, 2000);
            shadow.simulateLocation(fix);
            // Runs whatever the update queued on the main looper before the bus's deliveries are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();

            // There is one event, not two, because the last known fix read at register was not
            // posted to the screen.
            assertEquals(1, screen.seen.size());
            assertEquals(41.5, screen.seen.get(0).getLatitude(), 1e-9);
            assertSame(screen.seen.get(0), listener.getLastLocation());
        } finally {
            // Pausing in the finally block leaves the bus paused even when an assertion fails.
            scopedBus.paused();
        }
    }
}
