/*
 * Wraps one nullable read flag, serialized by Gson under the JSON key Read; it has no getter or
 * setter, so only the constructor sets it.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadStatus implements Serializable {

    @SerializedName("Read")
    private Boolean read;

    public ReadStatus(Boolean read) { super(); this.read = read; }
}
