/*
 * Lets Dagger create and inject ActivateAccountFragment. attach looks up the bindings for the API
 * service and for the BaseAccountCreationFragment members. getDependencies reports both as member
 * dependencies. injectMembers sets the service field and then lets the parent binding fill the
 * inherited fields. attach must run before get or injectMembers, because both bindings are null
 * until then.
 */
package com.renroria.android.ui.fragments;

import com.renroria.android.network.retrofit.service.RenroRiaApiService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} and {@link dagger.MembersInjector}
 * for {@link com.renroria.android.ui.fragments.ActivateAccountFragment ActivateAccountFragment}.
 */
public final class ActivateAccountFragment$$InjectAdapter
    extends Binding<ActivateAccountFragment>
    implements Provider<ActivateAccountFragment>, MembersInjector<ActivateAccountFragment> {
  private Binding<RenroRiaApiService> apiService;
  private Binding<BaseAccountCreationFragment> supertype;

  public ActivateAccountFragment$$InjectAdapter() {
    // NOT_SINGLETON means each get call builds a new fragment. The two strings are the provider
    // key and the members-injection key.
    super("com.renroria.android.ui.fragments.ActivateAccountFragment",
        "members/com.renroria.android.ui.fragments.ActivateAccountFragment", NOT_SINGLETON,
        ActivateAccountFragment.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    apiService = (Binding<RenroRiaApiService>) linker.requestBinding("com.renroria.android.network.retrofit.service.RenroRiaApiService",
        ActivateAccountFragment.class, ActivateAccountFragment$$InjectAdapter.class.getClassLoader());
    // The supertype is requested by its members key, so only its field injection is used, never
    // its construction.
    supertype = (Binding<BaseAccountCreationFragment>) linker.requestBinding("members/com.renroria.android.ui.fragments.BaseAccountCreationFragment",
        ActivateAccountFragment.class, ActivateAccountFragment$$InjectAdapter.class.getClassLoader(),
        false,true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ActivateAccountFragment get() {
    ActivateAccountFragment result = new ActivateAccountFragment();
    // get builds the fragment through the no-argument constructor and injects it at once, so what
    // it returns already has its fields set.
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(ActivateAccountFragment object) {
    object.apiService = apiService.get();
    supertype.injectMembers(object);
  }

}
