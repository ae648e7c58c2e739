/*
 * Monthly schedule that adds a day of month and redirects getId and setId to MonthlyScheduleId, so
 * the generic and specific id accessors share one field. The day of month is stored as given, with
 * no range check.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class MonthlySchedule extends Schedule {

  @SerializedName("MonthlyScheduleId")
  private int monthlyScheduleId;

  @SerializedName("DayOfMonth")
  private int dayOfMonth;

  public int getMonthlyScheduleId() {
    return monthlyScheduleId;
  }

  public void setMonthlyScheduleId(int monthlyScheduleId) {
    this.monthlyScheduleId = monthlyScheduleId;
  }

  public int getDayOfMonth() {
    return dayOfMonth;
  }

  public void setDayOfMonth(int dayOfMonth) {
    this.dayOfMonth = dayOfMonth;
  }

  @Override
  public int getId() {
    return getMonthlyScheduleId();
  }

  @Override
  public void setId(int id) {
    setMonthlyScheduleId(id);
  }
}
