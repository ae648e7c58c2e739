/*
 * Gson-mapped weekly schedule row whose generic id accessors from Schedule read and write the
 * weekly schedule id.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class WeeklySchedule extends Schedule {
    @SerializedName("WeeklyScheduleId")
    private int weeklyScheduleId;
    @SerializedName("DayOfWeekId")
    private int dayOfWeekId;

    public int getWeeklyScheduleId() {
        return weeklyScheduleId;
    }

    public void setWeeklyScheduleId(int weeklyScheduleId) {
        this.weeklyScheduleId = weeklyScheduleId;
    }

    public int getDayOfWeekId() {
        return dayOfWeekId;
    }

    public void setDayOfWeekId(int dayOfWeekId) {
        this.dayOfWeekId = dayOfWeekId;
    }

    /**
     * Code that works on any Schedule through getId/setId therefore sees weeklyScheduleId.
     */
    @Override
    public int getId() {
        return getWeeklyScheduleId();
    }

    @Override
    public void setId(final int id) {
        setWeeklyScheduleId(id);
    }
}
