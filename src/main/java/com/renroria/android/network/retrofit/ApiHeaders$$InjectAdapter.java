package com.renroria.android.network.retrofit;

import com.renroria.android.utils.AppSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<ApiHeaders>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated constructors, methods and fields.
 * <li>Scoping
 * </ul>
 */
public final class ApiHeaders$$InjectAdapter extends Binding<ApiHeaders>
        implements MembersInjector<ApiHeaders> {
    private Binding<AppSettings> appSettings;


    public ApiHeaders$$InjectAdapter() {
        // A null provide key means Dagger cannot construct ApiHeaders itself. It only fills fields
        // on an instance built elsewhere. The true flag marks the binding as a singleton.
        super(null, "members/com.renroria.android.network.retrofit.ApiHeaders", true, ApiHeaders.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Must run before injectMembers, which reads from this binding.
        appSettings = (Binding<AppSettings>)linker.requestBinding("com.renroria.android.utils.AppSettings", ApiHeaders.class, ApiHeaders$$InjectAdapter.class.getClassLoader());
    }

    /**
     * Returns the binding's transitive dependencies.
     */
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The only dependency is field injection, so the constructor-dependency set stays empty.
        injectMembersBindings.add(appSettings);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(ApiHeaders object) {

        // Fails if attach has not linked the binding first.
        object.appSettings = appSettings.get();
    }

}
