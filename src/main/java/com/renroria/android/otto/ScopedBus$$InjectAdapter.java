package com.renroria.android.otto;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Dagger binding that provides {@link ScopedBus} instances.
 */
public final class ScopedBus$$InjectAdapter extends Binding<ScopedBus> implements Provider<ScopedBus> {

    public ScopedBus$$InjectAdapter() {
        // The keys name the ScopedBus binding and its members binding. The true flag marks it as a
        // singleton, matching @Singleton.
        super("com.renroria.android.otto.ScopedBus", "members/com.renroria.android.otto.ScopedBus",
                true, ScopedBus.class);
    }

    @Override
    public ScopedBus get() {
        return new ScopedBus();
    }
}
