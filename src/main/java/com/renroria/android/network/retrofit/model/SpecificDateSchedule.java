/*
 * Schedule tied to one Date, whose own SpecificDateScheduleId also serves as the generic id
 * through the getId and setId overrides.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SpecificDateSchedule extends Schedule {

    @SerializedName("SpecificDateScheduleId")
    private int specificDateScheduleId;

    /**
     * Null when the JSON omits Date.
     */
    @SerializedName("Date")
    private Date Date;

    public int getSpecificDateScheduleId() {
        return specificDateScheduleId;
    }

    public void setSpecificDateScheduleId(int specificDateScheduleId) {
        this.specificDateScheduleId = specificDateScheduleId;
    }

    public java.util.Date getDate() {
        return Date;
    }

    public void setDate(java.util.Date date) {
        Date = date;
    }

    /**
     * Reads the specific id, so after setId(12) both getId() and getSpecificDateScheduleId()
     * return 12.
     */
    @Override
    public int getId() {
        return getSpecificDateScheduleId();
    }

    @Override
    public void setId(int id) {
        setSpecificDateScheduleId(id);
    }
}
