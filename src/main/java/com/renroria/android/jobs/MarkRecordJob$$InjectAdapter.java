/*
 * Members injector for MarkRecordJob. attach resolves both service fields against the same
 * RenroRiaApiService key, plus the Job members binding. injectMembers then assigns each field
 * before handing the object to the superclass injector.
 */
package com.renroria.android.jobs;

import com.birbit.android.jobqueue.Job;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MarkRecordJob$$InjectAdapter extends Binding<MarkRecordJob> implements MembersInjector<MarkRecordJob> {
  private Binding<RenroRiaApiService> apiService;
  private Binding<RenroRiaApiService> apiService2;
  private Binding<Job> supertype;

  public MarkRecordJob$$InjectAdapter() {
    // A null provide key means the graph only injects existing instances and never constructs a
    // MarkRecordJob; the job comes from its Builder.
    super(null, "members/com.renroria.android.jobs.MarkRecordJob", false, MarkRecordJob.class);
  }

  @Override
  public void attach(Linker linker) {
    apiService = (Binding<RenroRiaApiService>) linker.requestBinding("com.renroria.android.network.retrofit.service.RenroRiaApiService", MarkRecordJob.class, MarkRecordJob$$InjectAdapter.class.getClassLoader());
    apiService2 = (Binding<RenroRiaApiService>) linker.requestBinding("com.renroria.android.network.retrofit.service.RenroRiaApiService", MarkRecordJob.class, MarkRecordJob$$InjectAdapter.class.getClassLoader());
    supertype = (Binding<Job>) linker.requestBinding("members/com.birbit.android.jobqueue.Job", MarkRecordJob.class, MarkRecordJob$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are listed as members dependencies, so graph validation checks that each one is
    // bound.
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(apiService2);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(MarkRecordJob object) {
    object.apiService = apiService.get();
    object.apiService2 = apiService2.get();
    supertype.injectMembers(object);
  }

}
