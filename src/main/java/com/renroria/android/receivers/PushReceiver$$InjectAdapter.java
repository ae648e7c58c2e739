/*
 * Supplies Dagger with a way to build a PushReceiver and to fill its injected fields. attach()
 * must run first: it asks the linker for bindings of the API service, user helper, scoped bus and
 * the AirshipReceiver members, keyed by class name. Until then every Binding field is null.
 * getDependencies() reports those bindings to the graph. get() constructs a receiver and
 * injectMembers() copies one instance from each binding into its package-visible fields, then lets
 * the superclass binding inject its own members.
 */
package com.renroria.android.receivers;

import com.urbanairship.AirshipReceiver;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.otto.ScopedBus;
import com.renroria.android.utils.UserUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PushReceiver$$InjectAdapter extends Binding<PushReceiver> implements Provider<PushReceiver>, MembersInjector<PushReceiver> {
  private Binding<RenroRiaApiService> apiService;
  private Binding<UserUtil> userUtil;
  private Binding<ScopedBus> scopedBus;
  /**
   * Members binding for the AirshipReceiver superclass, used only to run its field injection, not
   * to create an instance.
   */
  private Binding<AirshipReceiver> supertype;

  /**
   * The first key is the provide key and the "members/" key is the members-injection key; false
   * marks the binding as not a singleton, so each get() builds a new receiver.
   */
  public PushReceiver$$InjectAdapter() {
    super("com.renroria.android.receivers.PushReceiver", "members/com.renroria.android.receivers.PushReceiver", false, PushReceiver.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name, and PushReceiver is passed as the
    // type that requires it.
    apiService = (Binding<RenroRiaApiService>) linker.requestBinding("com.renroria.android.network.retrofit.service.RenroRiaApiService", PushReceiver.class, PushReceiver$$InjectAdapter.class.getClassLoader());
    userUtil = (Binding<UserUtil>) linker.requestBinding("com.renroria.android.utils.UserUtil", PushReceiver.class, PushReceiver$$InjectAdapter.class.getClassLoader());
    scopedBus = (Binding<ScopedBus>) linker.requestBinding("com.renroria.android.otto.ScopedBus", PushReceiver.class, PushReceiver$$InjectAdapter.class.getClassLoader());
    // The "members/" prefix requests members injection rather than a provider; the trailing flags
    // say the superclass need not have injections of its own and is treated as a library binding.
    supertype = (Binding<AirshipReceiver>) linker.requestBinding("members/com.urbanairship.AirshipReceiver", PushReceiver.class, PushReceiver$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings go into the members-injection set because they are only needed to fill
    // fields; construction uses the no-argument constructor and needs none.
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(userUtil);
    injectMembersBindings.add(scopedBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PushReceiver get() {
    PushReceiver result = new PushReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PushReceiver object) {
    object.apiService = apiService.get();
    object.userUtil = userUtil.get();
    object.scopedBus = scopedBus.get();
    // Superclass injection runs after this class's three fields are set.
    supertype.injectMembers(object);
  }

}
