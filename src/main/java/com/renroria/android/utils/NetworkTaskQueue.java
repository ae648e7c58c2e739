package com.renroria.android.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * First-in first-out queue of the network tasks a screen runs one after another. Tasks are added
 * on the main thread and taken from the callbacks of the previous task, which may run on a
 * background thread, so the queue is thread-safe.
 */
public class NetworkTaskQueue extends ConcurrentLinkedQueue<Task> {
}
