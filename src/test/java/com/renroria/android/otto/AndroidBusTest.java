/*
 * Checks that AndroidBus delivers a post from the main thread at once, but holds a post from
 * another thread until the main looper runs and then calls the subscriber on the main thread.
 * Listener records each event and the thread it arrived on.
 */
package com.renroria.android.otto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidBusTest {

    public static class Listener {
        final List<String> events = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            events.add(event);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void eventsFromAnyThreadReachSubscribersOnTheMainThread() throws InterruptedException {
        // ThreadEnforcer.ANY lets the worker thread post without the bus's thread check failing.
        final AndroidBus bus = new AndroidBus(ThreadEnforcer.ANY);
        Listener listener = new Listener();
        bus.register(listener);

        bus.post("from main");
        assertEquals("[from main]", listener.events.toString());

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.post("from worker");
            }
        });
        worker.start();
        worker.join();
        // The worker has finished, yet its event has not arrived, because it is still waiting on
        // the main looper's queue.
        assertEquals(1, listener.events.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[from main, from worker]", listener.events.toString());
        assertSame(Looper.getMainLooper().getThread(), listener.threads.get(1));
    }
}
