package com.renroria.android.network.retrofit.service;

import com.renroria.android.network.retrofit.model.ReniderBanner;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

/**
 * Interface to the web service methods called through Retrofit 2.
 */
public interface RenroRiaApiService2 {
    /**
     * Gets the banner details.
     *
     * @param headers the headers sent with the request
     * @return the call for the reminders banner
     */
    @GET("/reminders/settings")
    Call<ReniderBanner> getRemindersBanner(@HeaderMap Map<String,String> headers);
}
