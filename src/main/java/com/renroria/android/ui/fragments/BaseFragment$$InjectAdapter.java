/*
 * Fills BaseFragment's five @Inject fields through Dagger's Binding and MembersInjector contract.
 * attach looks up one binding per field by its type key, plus the members binding of Fragment.
 * injectMembers then sets the fields from those bindings and passes the object on to the Fragment
 * binding, so attach must run before it.
 */
package com.renroria.android.ui.fragments;

import androidx.fragment.app.Fragment;

import com.birbit.android.jobqueue.JobManager;
import com.renroria.android.network.retrofit.RetrofitManager;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.otto.ScopedBus;
import com.renroria.android.utils.UserUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.MembersInjector} for the enclosing {@link BaseFragment} type and its
 * superclasses.
 */
public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment>
    implements MembersInjector<BaseFragment> {
  private Binding<RenroRiaApiService> apiService;
  private Binding<JobManager> jobManager;
  private Binding<RetrofitManager> retrofitManager;
  private Binding<UserUtil> userUtil;
  private Binding<ScopedBus> scopedBus;
  private Binding<Fragment> supertype;

  public BaseFragment$$InjectAdapter() {
    // A null provide key makes this binding inject members into an existing BaseFragment without
    // ever constructing one; false marks it as not a singleton.
    super(null, "members/com.renroria.android.ui.fragments.BaseFragment", false, BaseFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    apiService = (Binding<RenroRiaApiService>) linker.requestBinding("com.renroria.android.network.retrofit.service.RenroRiaApiService", BaseFragment.class, BaseFragment$$InjectAdapter.class.getClassLoader());
    jobManager = (Binding<JobManager>) linker.requestBinding("com.birbit.android.jobqueue.JobManager", BaseFragment.class, BaseFragment$$InjectAdapter.class.getClassLoader());
    retrofitManager = (Binding<RetrofitManager>) linker.requestBinding("com.renroria.android.network.retrofit.RetrofitManager", BaseFragment.class, BaseFragment$$InjectAdapter.class.getClassLoader());
    userUtil = (Binding<UserUtil>) linker.requestBinding("com.renroria.android.utils.UserUtil", BaseFragment.class, BaseFragment$$InjectAdapter.class.getClassLoader());
    scopedBus = (Binding<ScopedBus>) linker.requestBinding("com.renroria.android.otto.ScopedBus", BaseFragment.class, BaseFragment$$InjectAdapter.class.getClassLoader());
    // Requested by members key, so Fragment's own injectable members are handled after this
    // class's fields.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", BaseFragment.class, BaseFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six are members-injection dependencies and none are get-dependencies, since no
    // BaseFragment is built through this binding.
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(jobManager);
    injectMembersBindings.add(retrofitManager);
    injectMembersBindings.add(userUtil);
    injectMembersBindings.add(scopedBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(BaseFragment object) {
    // Each get() returns what the linked binding supplies for that type. The protected fields are
    // reachable because this class shares their package.
    object.apiService = apiService.get();
    object.jobManager = jobManager.get();
    object.retrofitManager = retrofitManager.get();
    object.userUtil = userUtil.get();
    object.scopedBus = scopedBus.get();
    // Runs last, after all BaseFragment fields are set.
    supertype.injectMembers(object);
  }

}
