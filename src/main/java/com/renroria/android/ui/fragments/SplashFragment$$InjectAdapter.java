/*
 * Builds SplashFragment instances for the Dagger object graph and fills their injected fields. The
 * linker must call attach first, because it looks up the three bindings that get and injectMembers
 * later read. getDependencies reports those same bindings so the graph can check them.
 * injectMembers sets apiService and userUtil, then passes the object to BaseFragment's members
 * binding so that the superclass fields are injected as well.
 */
package com.renroria.android.ui.fragments;

import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.utils.UserUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's inherited dependencies.
 */
public final class SplashFragment$$InjectAdapter extends Binding<SplashFragment> implements Provider<SplashFragment>, MembersInjector<SplashFragment> {
  private Binding<RenroRiaApiService> apiService;
  private Binding<UserUtil> userUtil;
  private Binding<BaseFragment> supertype;

  public SplashFragment$$InjectAdapter() {
    // The keys are the provide key and the members-injection key. The false flag makes this
    // binding non-singleton, so each get() call constructs a new fragment.
    super("com.renroria.android.ui.fragments.SplashFragment", "members/com.renroria.android.ui.fragments.SplashFragment", false, SplashFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    apiService = (Binding<RenroRiaApiService>) linker.requestBinding("com.renroria.android.network.retrofit.service.RenroRiaApiService", SplashFragment.class, SplashFragment$$InjectAdapter.class.getClassLoader());
    userUtil = (Binding<UserUtil>) linker.requestBinding("com.renroria.android.utils.UserUtil", SplashFragment.class, SplashFragment$$InjectAdapter.class.getClassLoader());
    // The "members/" key asks for BaseFragment's field-injection binding, not for a provider of
    // BaseFragment instances.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.renroria.android.ui.fragments.BaseFragment", SplashFragment.class, SplashFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(userUtil);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SplashFragment get() {
    SplashFragment result = new SplashFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SplashFragment object) {
    object.apiService = apiService.get();
    object.userUtil = userUtil.get();
    // Runs after the subclass fields are set, so both levels of the class hierarchy are populated
    // in one pass.
    supertype.injectMembers(object);
  }
}
