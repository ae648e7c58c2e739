/*
 * Retrofit error handler that replaces network-kind failures with a new network error for the same
 * URL whose cause is an IOException carrying a readable no-connection message. Every other error
 * kind passes through unchanged.
 */
package com.renroria.android.network.retrofit;

import java.io.IOException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

 class CustomErrorHandler implements ErrorHandler {
    public static final String ERROR_DEFAULT = "Unable to perform the operation at this time. Please try again later";
    public static final String ERROR_UNAUTHORIZED = "Unauthorized Error.";
    public static final String ERROR_NETWORK = "No internet connection detected.";

    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
            return RetrofitError.networkError(retrofitError.getUrl(), new IOException(ERROR_NETWORK));
        } else {
            return retrofitError;
        }
    }
}
