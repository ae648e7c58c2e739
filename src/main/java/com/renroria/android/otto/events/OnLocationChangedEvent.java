/*
 * Event that holds one Android Location in a public field, stored as given.
 */
package com.renroria.android.otto.events;

import android.location.Location;

public class OnLocationChangedEvent {

    public Location location;

    public OnLocationChangedEvent(Location location) {
        this.location = location;
    }
}
