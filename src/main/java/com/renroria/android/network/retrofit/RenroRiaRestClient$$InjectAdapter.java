package com.renroria.android.network.retrofit;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<RenroRiaRestClient>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated constructors, methods and fields.
 * <li>Scoping
 * </ul>
 */
public final class RenroRiaRestClient$$InjectAdapter extends Binding<RenroRiaRestClient>
        implements MembersInjector<RenroRiaRestClient> {
    private Binding<Application> app;


    public RenroRiaRestClient$$InjectAdapter() {
        // The null provide key means only fields are injected into an instance built elsewhere.
        // The false flag means the binding is not a singleton.
        super(null, "members/com.renroria.android.network.retrofit.RenroRiaRestClient", false, RenroRiaRestClient.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Must run before injectMembers, which reads from this binding.
        app = (Binding<Application>)linker.requestBinding("android.app.Application", RenroRiaRestClient.class, RenroRiaRestClient$$InjectAdapter.class.getClassLoader());
    }

    /**
     * Returns the binding's transitive dependencies.
     */
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The only dependency is field injection, so the constructor-dependency set stays empty.
        injectMembersBindings.add(app);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(RenroRiaRestClient object) {

        // Set only when members are injected, after construction, so app is still null while the
        // constructor runs.
        object.app = app.get();
    }

}
