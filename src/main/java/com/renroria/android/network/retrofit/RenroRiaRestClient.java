/*
 * Builds the Retrofit service used for API calls. A Gson converter, BASIC logging to the Android
 * log, the endpoint and the ApiHeaders interceptor are wired once in the constructor, and
 * getApiService hands out the created proxy.
 */
package com.renroria.android.network.retrofit;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;

import javax.inject.Inject;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.GsonConverter;

public class RenroRiaRestClient {

    private static final String BASE_URL = "https://connect.petapp.example/app";
    private RenroRiaApiService apiService;

    @Inject
    Application app;

    public RenroRiaRestClient(Context context) {
        // Dates are read and written as local date-times with milliseconds and no time zone part.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                .create();

        // BASIC keeps request headers such as the access token out of the log
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setLog(new AndroidLog("PetApp"))
                .setEndpoint(System.getProperty("renroria.api.url", BASE_URL))
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new ApiHeaders(context));


        // The endpoint comes from the renroria.api.url system property when it is set, otherwise
        // from BASE_URL.
        RestAdapter adapter = builder.build();
        apiService = adapter.create(RenroRiaApiService.class);
    }

    public RenroRiaApiService getApiService() {
        return apiService;
    }

}
