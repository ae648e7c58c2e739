package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Common part of the daily, weekly, monthly and specific-date schedules of a reminder. Each kind
 * keeps its id under its own key, so getId and setId are left to them. The time is the raw
 * server text (see ISchedule).
 */
public abstract class Schedule implements ISchedule {

    @SerializedName("Interval")
    private int interval;

    @SerializedName("Time")
    private String time;

    @SerializedName("DateEntered")
    private Date dateEntered;

    @SerializedName("DateModified")
    private Date dateModified;

    @Override
    public int getInterval() {
        return interval;
    }

    @Override
    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public Date getDateEntered() {
        return dateEntered;
    }

    @Override
    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    @Override
    public Date getDateModified() {
        return dateModified;
    }

    @Override
    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }
}
