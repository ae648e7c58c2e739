package com.renroria.android.module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.renroria.android.jobs.MarkProfileCompleteJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = RenroRiaApp.class)
public class RenroRiaAppTest {

    /**
     * The job is persisted, so the one that runs is read back from the queue, and its transient
     * service must come from the app's graph.
     */
    @Test
    public void jobManagerRunsAPersistedJobWithItsServiceInjected() throws Exception {
        RenroRiaApp app = (RenroRiaApp) RuntimeEnvironment.getApplication();
        final Field apiService = MarkProfileCompleteJob.class.getDeclaredField("apiService");
        apiService.setAccessible(true);
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicReference<Object> injected = new AtomicReference<>();
        app.jobManager.addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobRun(Job job, int resultCode) {
                if (job instanceof MarkProfileCompleteJob && ran.getCount() > 0) {
                    try {
                        injected.set(apiService.get(job));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                    ran.countDown();
                }
            }
        });

        app.jobManager.addJobInBackground(new MarkProfileCompleteJob());

        assertTrue("the job never ran", ran.await(20, TimeUnit.SECONDS));
        app.jobManager.stop();
        assertNotNull(injected.get());
        assertSame(app.apiService, injected.get());
    }
}
