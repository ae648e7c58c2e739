/*
 * Lets callers register listeners and notifies each one still registered when finished() is
 * called.
 */
package com.norvavo.android.logic;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ImageOperationManager {

    /**
     * Weak keys drop a callback once nothing else references it, so callers must keep their own
     * reference; registering the same callback twice keeps one entry.
     */
    Set<Callback> callbacks = Collections.newSetFromMap(
            new WeakHashMap<Callback, Boolean>());

    public void register(Callback callback) {
        callbacks.add(callback);
    }

    public void finished() {
        for (Callback callback : callbacks) {
            callback.onImageOperationFinished();
        }
    }

    public interface Callback {
        void onImageOperationFinished();
    }
}
