package com.renroria.android.network.retrofit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Wraps a callback so results arriving after onDetach are dropped. The wrapped callback must be
 * non-null, or forwarding throws.
 */
public class DetachableCallback<T> implements Callback<T> {
    private Callback callback;
    /**
     * Starts false, so a new wrapper forwards results.
     */
    private boolean isDetached;

    public DetachableCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Re-enables forwarding of results to the wrapped callback.
     */
    public void onRegister() {
        this.isDetached = false;
    }

    /**
     * Detaches the callback; results arriving afterwards are no longer
     * forwarded to the wrapped callback.
     */
    public void onDetach() {
        this.isDetached = true;
    }

    @Override
    public void success(Object o, Response response) {
        // Dropped results are discarded, not queued. onRegister does not replay them.
        if (!isDetached) {
            callback.success(o, response);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (!isDetached) {
            callback.failure(retrofitError);
        }
    }
}
