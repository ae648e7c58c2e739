package com.renroria.android.network.retrofit.model;

/**
 * The banner texts of a ReniderBanner, one per channel. Like ReniderBanner it has no
 * SerializedName keys, so the second API's camelCase key "web" fills it.
 */
public class Banners {

    private String web;

    public String getWeb() {
        return web;
    }
}
