/*
 * Gson-mapped pair of integers, a refill request id and a reminder id, bound to the JSON keys
 * RefillRequestId and ReminderId; each reads as 0 when its key is absent.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class RefillRequest {

    @SerializedName("RefillRequestId")
    private int refillRequestId;

    @SerializedName("ReminderId")
    private int reminderId;

    public int getRefillRequestId() {
        return refillRequestId;
    }

    public void setRefillRequestId(int refillRequestId) {
        this.refillRequestId = refillRequestId;
    }

    public int getReminderId() {
        return reminderId;
    }

    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }
}
