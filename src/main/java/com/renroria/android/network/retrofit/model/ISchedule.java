/*
 * Contract for serializable schedules: an integer id, an interval, a time held as a string, and
 * entry and modification dates, each with a getter and setter.
 */
package com.renroria.android.network.retrofit.model;

import java.io.Serializable;
import java.util.Date;

public interface ISchedule extends Serializable {

  public int getId();

  public void setId(int id);

  public int getInterval();

  public void setInterval(int interval);

  public String getTime();

  public void setTime(String time);

  public Date getDateEntered();

  public void setDateEntered(Date dateEntered);

  public Date getDateModified();

  public void setDateModified(Date dateModified);
}
