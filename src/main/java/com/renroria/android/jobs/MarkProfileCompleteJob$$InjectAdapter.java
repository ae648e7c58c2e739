/*
 * Lets Dagger both construct and inject MarkProfileCompleteJob. attach must run first, resolving
 * the service binding and the Job members binding. get() then builds a job with the no-arg
 * constructor and fills it through injectMembers, which sets apiService before injecting the Job
 * superclass fields.
 */
package com.renroria.android.jobs;

import com.birbit.android.jobqueue.Job;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MarkProfileCompleteJob$$InjectAdapter extends Binding<MarkProfileCompleteJob> implements Provider<MarkProfileCompleteJob>, MembersInjector<MarkProfileCompleteJob> {
  private Binding<RenroRiaApiService> apiService;
  private Binding<Job> supertype;

  public MarkProfileCompleteJob$$InjectAdapter() {
    super("com.renroria.android.jobs.MarkProfileCompleteJob", "members/com.renroria.android.jobs.MarkProfileCompleteJob", false, MarkProfileCompleteJob.class);
  }

  @Override
  public void attach(Linker linker) {
    apiService = (Binding<RenroRiaApiService>) linker.requestBinding("com.renroria.android.network.retrofit.service.RenroRiaApiService", MarkProfileCompleteJob.class, MarkProfileCompleteJob$$InjectAdapter.class.getClassLoader());
    // The false argument lets the Job members binding have no injectable fields, and true marks it
    // as a library binding.
    supertype = (Binding<Job>) linker.requestBinding("members/com.birbit.android.jobqueue.Job", MarkProfileCompleteJob.class, MarkProfileCompleteJob$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into the members set and not the get set, because only injectMembers uses
    // them.
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MarkProfileCompleteJob get() {
    MarkProfileCompleteJob result = new MarkProfileCompleteJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MarkProfileCompleteJob object) {
    object.apiService = apiService.get();
    supertype.injectMembers(object);
  }

}
