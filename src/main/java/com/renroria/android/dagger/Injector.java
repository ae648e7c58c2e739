package com.renroria.android.dagger;

import dagger.ObjectGraph;

/**
 * Lets callers request injection without handling the ObjectGraph themselves.
 */
public interface Injector {

    /**
     * An ObjectGraph holds the bindings for fields tagged with @Inject and has the ability
     * to inject them
     */
    ObjectGraph getObjectGraph();

    /**
     * Injects the fields tagged with @Inject in the given object
     */
    void inject(Object injectableObject);

}
