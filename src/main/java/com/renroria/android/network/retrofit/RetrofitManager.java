package com.renroria.android.network.retrofit;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;

/**
 * Tracks the callbacks of one owner so they can all be detached together.
 */
public class RetrofitManager {

    List<DetachableCallback> callbacks;

    public RetrofitManager() {
        init();
    }

    private void init() {
        setCallbacks(new ArrayList<DetachableCallback>());
    }

    /**
     * Wraps the given callback in a DetachableCallback and keeps track of it.
     * @param callback The original callback.
     * @param <T> generic type of the Callback
     * @return detachable callback that wraps the original
     */
    public <T> DetachableCallback<T> register(Callback<T> callback) {
        // The list is null after onDestroy. Recreating it lets the manager be reused.
        if (getCallbacks() == null) {
            init();
        }
        DetachableCallback<T> detachableCallback = new DetachableCallback<T>(callback);
        getCallbacks().add(detachableCallback);
        return detachableCallback;
    }

    /**
     * Detaches all registered callbacks and removes them.
     */
    public void onDetach() {
        // Returns early after onDestroy or when nothing is registered.
        if (getCallbacks() == null || getCallbacks().size() == 0) {
            return;
        }
        for (DetachableCallback callback: getCallbacks()) {
            callback.onDetach();
        }
        // Detached wrappers are removed, so a later onDetach does not reach them.
        getCallbacks().clear();
    }

    public void onDestroy() {
        onDetach();
        // A null list marks the manager destroyed until the next register.
        setCallbacks(null);
    }


    public List<DetachableCallback> getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(List<DetachableCallback> callbacks) {
        this.callbacks = callbacks;
    }
}
