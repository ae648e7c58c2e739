/*
 * Queue job that marks the current user's profile complete and sends the updated user to the
 * server. It needs network, is persisted so it survives restarts, and needs apiService injected
 * before onRun, since that field is transient and is not serialized with the job.
 */
package com.renroria.android.jobs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;

import javax.inject.Inject;

public class MarkProfileCompleteJob extends Job {
    @Inject
    protected transient RenroRiaApiService apiService;

    public MarkProfileCompleteJob() {
        super(new Params(Priority.MID)
                .requireNetwork()
                .persist());
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        User user = User.getCurrentUser();
        user.setProfileComplete(true);
        apiService.updateUser(user.getUserId(), user);
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Retries until runCount reaches maxRunCount; with a maximum of 3, a failure on run 2
        // retries and a failure on run 3 cancels.
        if (runCount < maxRunCount) {
            return RetryConstraint.RETRY;
        }
        return RetryConstraint.CANCEL;
    }

}
