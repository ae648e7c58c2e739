package com.norvavo.android.protocol.model;

import org.json.JSONObject;

/**
 * What the server lets this application do. Until a login answers, both are allowed, so a local
 * session can store messages and the report notification shows.
 */
public class Permission {

  boolean log = true;
  boolean report = true;

  /**
   * A missing key keeps the default.
   */
  public static Permission fromJson(JSONObject json) {
    Permission permission = new Permission();
    if (json != null) {
      permission.log = json.optBoolean("log", permission.log);
      permission.report = json.optBoolean("report", permission.report);
    }
    return permission;
  }

  public boolean canLog() {
    return log;
  }

  public boolean canReport() {
    return report;
  }
}
