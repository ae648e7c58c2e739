/*
 * Dagger binding that creates ViewPetNoteFragment and fills its injected members. attach looks up
 * the RetrofitManager binding and the BaseFragment members binding. getDependencies reports both
 * as member dependencies. injectMembers sets retrofitManager and then delegates to the supertype
 * binding, so BaseFragment's fields are filled too. attach must run before get or injectMembers,
 * since both bindings stay null until then.
 */
package com.renroria.android.ui.fragments;

import com.renroria.android.network.retrofit.RetrofitManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} for {@link com.renroria.android.ui.fragments.ViewPetNoteFragment}.
 */
public final class ViewPetNoteFragment$$InjectAdapter extends Binding<ViewPetNoteFragment> implements Provider<ViewPetNoteFragment>, MembersInjector<ViewPetNoteFragment> {
  private Binding<RetrofitManager> retrofitManager;
  private Binding<BaseFragment> supertype;

  public ViewPetNoteFragment$$InjectAdapter() {
    // The first key provides the fragment, the second injects its members. false marks the binding
    // as not a singleton, so each get builds a new fragment.
    super("com.renroria.android.ui.fragments.ViewPetNoteFragment", "members/com.renroria.android.ui.fragments.ViewPetNoteFragment", false, ViewPetNoteFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    retrofitManager = (Binding<RetrofitManager>) linker.requestBinding("com.renroria.android.network.retrofit.RetrofitManager", ViewPetNoteFragment.class, ViewPetNoteFragment$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.renroria.android.ui.fragments.BaseFragment", ViewPetNoteFragment.class, ViewPetNoteFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into the members set and none into getBindings, because the constructor
    // takes no arguments.
    injectMembersBindings.add(retrofitManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ViewPetNoteFragment get() {
    // Built through the public no-arg constructor and injected at once, so a fragment from get has
    // no arguments set.
    ViewPetNoteFragment result = new ViewPetNoteFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ViewPetNoteFragment object) {
    // The fragment's own field is set before the supertype fills BaseFragment's members.
    object.retrofitManager = retrofitManager.get();
    supertype.injectMembers(object);
  }

}
