package com.renroria.android.otto;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class ScopedBus {

    private final AndroidBus bus = BusProvider.getInstance();
    private final Set<Object> objects = new HashSet<>();
    /**
     * A new instance starts paused, so objects registered before resumed() are only recorded.
     */
    private boolean active; // the paused state on creation

    @Inject
    public ScopedBus() {
    }

    /**
     * Registers the given object as a subscriber and adds it to the set of objects that will be
     * un/re-registered when this bus is paused/resumed.
     *
     * @param object object whose production methods or consumer methods should be accessible via the bus.
     */
    public void register(Object object) {
        // The set keeps every object even while paused, so resumed() can register each one again.
        // Adding the same object twice leaves only one entry.
        objects.add(object);
        if (active) bus.register(object);
    }

    /**
     * Unregisters the given object as a subscriber and removes it from the set of objects that will be
     * un/re-registered when this bus is paused/resumed.
     *
     * @param object previously registered object.
     */
    public void unregister(Object object) {
        objects.remove(object);
        if (active) bus.unregister(object);
    }

    /**
     * Wrapper around {@link AndroidBus#post(Object)}.
     *
     * @param event the event to post to all listening subscribers.
     */
    public void post(Object event) {
        bus.post(event);
    }

    public void paused() {
        // This guard keeps a repeated paused() from unregistering objects that are already off the
        // bus.
        if (!active) return;

        active = false;
        for (Object object : objects) {
            bus.unregister(object);
        }
    }

    public void resumed() {
        // This guard keeps a repeated resumed() from registering every object a second time.
        if (active) return;

        active = true;
        for (Object object : objects) {
            bus.register(object);
        }
    }
}
