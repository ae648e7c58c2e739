package com.norvavo.android.protocol.model;

import org.json.JSONObject;

/**
 * What the server hands over at login: permissions, the logging configuration and whether a newer
 * build of the application is out. A new Bootstrap holds the defaults used before any login.
 */
public class Bootstrap {

  public Permission permission = new Permission();
  BootstrapConfiguration configuration = new BootstrapConfiguration();
  Update update = new Update(false);

  public static Bootstrap fromJson(JSONObject json) {
    Bootstrap bootstrap = new Bootstrap();
    if (json != null) {
      bootstrap.permission = Permission.fromJson(json.optJSONObject("permission"));
      bootstrap.configuration =
          BootstrapConfiguration.fromJson(json.optJSONObject("configuration"));
      JSONObject update = json.optJSONObject("update");
      bootstrap.update = new Update(update != null && update.optBoolean("has_update", false));
    }
    return bootstrap;
  }

  public BootstrapConfiguration getConfiguration() {
    return configuration;
  }

  public Update getUpdate() {
    return update;
  }

  public static class Update {
    final boolean hasUpdate;

    public Update(boolean hasUpdate) {
      this.hasUpdate = hasUpdate;
    }

    public boolean hasUpdate() {
      return hasUpdate;
    }
  }
}
