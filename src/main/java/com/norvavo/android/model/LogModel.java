/*
 * Carries one log entry as plain fields to be stored and sent; unlike the issue and condition
 * models, its timestamp gets no default.
 */
package com.norvavo.android.model;

import com.norvavo.android.common.DebugInfo;

/**
 * One log line. Logs weigh 1, so a packet closes after 50 of them.
 */
public class LogModel extends BaseModel {

  /**
   * Stays 0 until setTimestamp is called; the current time is never filled in here.
   */
  long timestamp;
  String level;
  String message;
  String tag;
  /**
   * The throwable's text, or null for a log without one.
   */
  String debugInfo;

  @Override
  public Type getModelType() {
    return Type.LOG;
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

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getDebugInfo() {
    return debugInfo;
  }

  /**
   * Keeps only the text from the debug info's toString(); a null argument clears the field to
   * null.
   */
  public void setDebugInfo(DebugInfo debugInfo) {
    this.debugInfo = debugInfo == null ? null : debugInfo.toString();
  }

  public void setDebugInfo(String debugInfo) {
    this.debugInfo = debugInfo;
  }
}
