package com.renroria.android.otto;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Dagger binding that provides {@link ScopedBus} instances.
 */
public final class ScopedBus$$InjectAdapter extends Binding<ScopedBus> implements Provider<ScopedBus> {

    public ScopedBus$$InjectAdapter() {
        // The keys name the ScopedBus binding and its members binding. The false flag gives each
        // injection its own scope over the one BusProvider bus.
        super("com.renroria.android.otto.ScopedBus", "members/com.renroria.android.otto.ScopedBus",
                false, ScopedBus.class);
    }

    @Override
    public ScopedBus get() {
        return new ScopedBus();
    }
}
