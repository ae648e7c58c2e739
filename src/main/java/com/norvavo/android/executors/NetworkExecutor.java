/*
 * Queues network tasks onto a single daemon thread named ApplauseNetwork, so requests run one
 * after another in submission order; DEFAULT is the shared instance.
 */
package com.norvavo.android.executors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the SDK's network work on one background thread, in submission order.
 */
public class NetworkExecutor implements Executor {

    public static final NetworkExecutor DEFAULT = new NetworkExecutor();

    private final ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ApplauseNetwork");
            // A daemon thread does not hold the JVM open at exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
