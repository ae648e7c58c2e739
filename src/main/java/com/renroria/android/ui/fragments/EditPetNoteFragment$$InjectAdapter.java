/*
 * Dagger binding that builds an EditPetNoteFragment and fills its injected fields. attach has to
 * run first, because it resolves both bindings that the other methods use. get then creates the
 * fragment with its no-argument constructor and passes it to injectMembers. injectMembers sets
 * retrofitManager and then hands the same object to the BaseFragment members binding, so the
 * inherited fields are injected as well.
 */
package com.renroria.android.ui.fragments;

import com.renroria.android.network.retrofit.RetrofitManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.renroria.android.ui.fragments.EditPetNoteFragment}'s members.
 */
public final class EditPetNoteFragment$$InjectAdapter extends Binding<EditPetNoteFragment> implements Provider<EditPetNoteFragment>, MembersInjector<EditPetNoteFragment> {
  private Binding<RetrofitManager> retrofitManager;
  /**
   * Requested under the "members/" key, so this binding only injects BaseFragment's fields on an
   * existing object and never constructs a BaseFragment.
   */
  private Binding<BaseFragment> supertype;

  /**
   * Passes the provides key, the members key, false so the binding is not a singleton, and the
   * class that requires it.
   */
  public EditPetNoteFragment$$InjectAdapter() {
    super("com.renroria.android.ui.fragments.EditPetNoteFragment", "members/com.renroria.android.ui.fragments.EditPetNoteFragment", false, EditPetNoteFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    retrofitManager = (Binding<RetrofitManager>) linker.requestBinding("com.renroria.android.network.retrofit.RetrofitManager", EditPetNoteFragment.class, EditPetNoteFragment$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.renroria.android.ui.fragments.BaseFragment", EditPetNoteFragment.class, EditPetNoteFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are reported as member-injection dependencies because constructing the
    // fragment needs neither of them; they only fill its fields.
    injectMembersBindings.add(retrofitManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EditPetNoteFragment get() {
    EditPetNoteFragment result = new EditPetNoteFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EditPetNoteFragment object) {
    object.retrofitManager = retrofitManager.get();
    supertype.injectMembers(object);
  }

}
