package com.norvavo.android.protocol.model;

import com.norvavo.android.util.Protocol;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's settings for logging: the lowest log level that is stored, and which condition
 * kinds are watched.
 */
public class BootstrapConfiguration {

  /**
   * The condition kinds a session can record.
   */
  public enum Filter {
    BATTERY, LOCATION, MEMORY, NETWORK, ORIENTATION, TELEPHONY, WIFI;

    /**
     * Returns null for an unknown name.
     */
    public static Filter fromString(String name) {
      for (Filter filter : values()) {
        if (filter.name().equalsIgnoreCase(name)) {
          return filter;
        }
      }
      return null;
    }
  }

  /**
   * Log level names from the least to the most severe.
   */
  static final List<String> SEVERITY = Arrays.asList("VERBOSE", "INFO", "WARNING", "ERROR", "FATAL");

  String minLogLevel = Protocol.MC.LogLevel.VERBOSE.level;
  Set<Filter> conditionFilter = EnumSet.allOf(Filter.class);

  /**
   * A missing key keeps the default: every level and every condition kind.
   */
  public static BootstrapConfiguration fromJson(JSONObject json) {
    BootstrapConfiguration configuration = new BootstrapConfiguration();
    if (json == null) {
      return configuration;
    }
    configuration.minLogLevel = json.optString("min_log_level", configuration.minLogLevel);
    JSONArray filters = json.optJSONArray("condition_filter");
    if (filters != null) {
      configuration.conditionFilter = EnumSet.noneOf(Filter.class);
      for (int i = 0; i < filters.length(); i++) {
        Filter filter = Filter.fromString(filters.optString(i));
        if (filter != null) {
          configuration.conditionFilter.add(filter);
        }
      }
    }
    return configuration;
  }

  public String getMinLogLevel() {
    return minLogLevel;
  }

  public Set<Filter> getConditionFilter() {
    return conditionFilter;
  }

  /**
   * True when level is as severe as minLevel or more. An unknown minLevel lets every level pass; an
   * unknown level counts below VERBOSE.
   */
  public static boolean isLevelAtLeast(String level, String minLevel) {
    return severity(level) >= severity(minLevel);
  }

  /**
   * The rank of a level given by its protocol value or its name; -1 when unknown.
   */
  static int severity(String level) {
    if (level == null) {
      return -1;
    }
    for (Protocol.MC.LogLevel logLevel : Protocol.MC.LogLevel.values()) {
      if (level.equals(logLevel.level)) {
        return SEVERITY.indexOf(logLevel.name());
      }
    }
    return SEVERITY.indexOf(level.toUpperCase());
  }
}
