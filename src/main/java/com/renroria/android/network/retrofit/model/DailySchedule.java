/*
 * Daily schedule whose generic getId and setId are redirected to its own DailyScheduleId field, so
 * both pairs of accessors read and write one value.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class DailySchedule extends Schedule {

  @SerializedName("DailyScheduleId")
  private int dailyScheduleId;

  public int getDailyScheduleId() {
    return dailyScheduleId;
  }

  public void setDailyScheduleId(int dailyScheduleId) {
    this.dailyScheduleId = dailyScheduleId;
  }

  @Override
  public int getId() {
    return getDailyScheduleId();
  }

  @Override
  public void setId(int id) {
    setDailyScheduleId(id);
  }
}
