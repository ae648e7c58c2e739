package com.renroria.android.ui.activities;

import com.renroria.android.network.retrofit.RetrofitManager;
import com.renroria.android.otto.ScopedBus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to supply values to {@code @Inject} fields.
 */
public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>, MembersInjector<MainActivity> {
  private Binding<ScopedBus> scopedBus;
  private Binding<RetrofitManager> retrofitManager;
  private Binding<BaseActivity> supertype;

  public MainActivity$$InjectAdapter() {
    // Provide key, members key, not a singleton, required by MainActivity.
    super("com.renroria.android.ui.activities.MainActivity", "members/com.renroria.android.ui.activities.MainActivity", false, MainActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    scopedBus = (Binding<ScopedBus>) linker.requestBinding("com.renroria.android.otto.ScopedBus", MainActivity.class, getClass().getClassLoader());
    retrofitManager = (Binding<RetrofitManager>) linker.requestBinding("com.renroria.android.network.retrofit.RetrofitManager", MainActivity.class, getClass().getClassLoader());
    // Requested as a library binding that need not have injections, so linking does not fail if
    // BaseActivity declares no injected members.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.renroria.android.ui.activities.BaseActivity", MainActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Copies all of the transitive dependencies into the specified set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding here is a members binding, since constructing MainActivity needs no arguments.
    injectMembersBindings.add(scopedBus);
    injectMembersBindings.add(retrofitManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates a new instance and injects its members.
   */
  @Override
  public MainActivity get() {
    MainActivity result = new MainActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} fields and methods of {@code object} and its
   * supertypes.
   */
  @Override
  public void injectMembers(MainActivity object) {
    // Own fields are set first, then BaseActivity's. The fields must not be private so this class
    // can assign them.
    object.scopedBus = scopedBus.get();
    object.retrofitManager = retrofitManager.get();
    supertype.injectMembers(object);
  }

}
