package com.renroria.android.ui.fragments;

import androidx.fragment.app.DialogFragment;

import com.renroria.android.otto.ScopedBus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type Dagger Adapter implementations.
 */
public final class FilterDialogFragment$$InjectAdapter extends Binding<FilterDialogFragment> implements Provider<FilterDialogFragment>, MembersInjector<FilterDialogFragment> {
  /**
   * Both bindings stay null until attach has run.
   */
  private Binding<ScopedBus> scopedBus;
  private Binding<DialogFragment> supertype;

  public FilterDialogFragment$$InjectAdapter() {
    // Declared as non-singleton, so get() builds a new fragment on every call.
    super("com.renroria.android.ui.fragments.FilterDialogFragment", "members/com.renroria.android.ui.fragments.FilterDialogFragment", false, FilterDialogFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    scopedBus = (Binding<ScopedBus>) linker.requestBinding("com.renroria.android.otto.ScopedBus", FilterDialogFragment.class, getClass().getClassLoader());
    // The DialogFragment members binding is requested so that members declared on the superclass
    // are injected too.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", FilterDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies according to the object graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> dependencyBindings) {
    dependencyBindings.add(scopedBus);
    dependencyBindings.add(supertype);
  }

  /**
   * Used internally for actual instance creation.
   */
  @Override
  public FilterDialogFragment get() {
    // A new instance is created and its members filled in each time.
    FilterDialogFragment result = new FilterDialogFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject any member fields declared by the given object.
   */
  @Override
  public void injectMembers(FilterDialogFragment object) {
    // The class's own field is set first, then the superclass's members.
    object.scopedBus = scopedBus.get();
    supertype.injectMembers(object);
  }

}
