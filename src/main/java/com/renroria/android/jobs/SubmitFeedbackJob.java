/*
 * Persistent queue job that sends one Feedback to the server once network is available, addressed
 * by the user id the feedback itself carries. apiService is transient and must be injected before
 * onRun.
 */
package com.renroria.android.jobs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.renroria.android.network.retrofit.model.Feedback;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;

import javax.inject.Inject;

public class SubmitFeedbackJob extends Job {
    @Inject
    protected transient RenroRiaApiService apiService;

    private Feedback feedback;

    public SubmitFeedbackJob(Feedback feedback) {
        super(new Params(Priority.MID)
                .requireNetwork()
                .persist());

        this.feedback = feedback;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        apiService.submitUserFeedback(feedback.getUserId(), feedback);
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Retries each failure until runCount reaches maxRunCount; with a maximum of 2, run 1
        // retries and run 2 cancels, after which the empty onCancel does nothing.
        if (runCount < maxRunCount) {
            return RetryConstraint.RETRY;
        }
        return RetryConstraint.CANCEL;
    }

}
