/*
 * Members injector for SubmitFeedbackJob, whose constructor takes a Feedback; the null provide key
 * leaves creation to callers, so the graph only injects. attach must run before injectMembers,
 * which sets apiService and then runs the superclass injection.
 */
package com.renroria.android.jobs;

import com.birbit.android.jobqueue.Job;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SubmitFeedbackJob$$InjectAdapter extends Binding<SubmitFeedbackJob> implements MembersInjector<SubmitFeedbackJob> {
  private Binding<RenroRiaApiService> apiService;
  private Binding<Job> supertype;

  public SubmitFeedbackJob$$InjectAdapter() {
    super(null, "members/com.renroria.android.jobs.SubmitFeedbackJob", false, SubmitFeedbackJob.class);
  }

  @Override
  public void attach(Linker linker) {
    apiService = (Binding<RenroRiaApiService>) linker.requestBinding("com.renroria.android.network.retrofit.service.RenroRiaApiService", SubmitFeedbackJob.class, SubmitFeedbackJob$$InjectAdapter.class.getClassLoader());
    // The false argument allows the Job binding to have no injectable fields, and true marks it as
    // a library binding.
    supertype = (Binding<Job>) linker.requestBinding("members/com.birbit.android.jobqueue.Job", SubmitFeedbackJob.class, SubmitFeedbackJob$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SubmitFeedbackJob object) {
    object.apiService = apiService.get();
    supertype.injectMembers(object);
  }

}
