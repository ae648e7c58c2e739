package com.norvavo.android.model;

import android.util.Log;

/**
 * A crash. Issues weigh 50, so storing one closes the packet and starts an upload.
 */
public class CrashModel extends BaseModel {

  long timestamp = System.currentTimeMillis();
  String message;
  String debugInfo;

  @Override
  public Type getModelType() {
    return Type.CRASH;
  }

  @Override
  public long getWeight() {
    return 50L;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * The throwable's class and message, e.g. "java.lang.IllegalStateException: closed".
   */
  public void setMessage(Throwable thrown) {
    this.message = thrown.toString();
  }

  public String getDebugInfo() {
    return debugInfo;
  }

  public void setDebugInfo(String debugInfo) {
    this.debugInfo = debugInfo;
  }

  /**
   * The full stack trace, causes included.
   */
  public void setDebugInfo(Throwable thrown) {
    this.debugInfo = Log.getStackTraceString(thrown);
  }
}
