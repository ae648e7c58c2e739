/*
 * Holds one condition reading and its time; weighing 1, it counts like a log line towards closing
 * a packet.
 */
package com.norvavo.android.model;

import org.json.JSONObject;

/**
 * A snapshot of one device condition (network, battery, ...) as JSON.
 */
public class ConditionModel extends BaseModel {

  long timestamp = System.currentTimeMillis();
  JSONObject data = new JSONObject();

  @Override
  public Type getModelType() {
    return Type.CONDITION;
  }

  @Override
  public long getWeight() {
    return 1L;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public JSONObject getData() {
    return data;
  }

  /**
   * Null becomes an empty object, so data set through here is never null.
   */
  public void setData(JSONObject data) {
    this.data = data == null ? new JSONObject() : data;
  }
}
