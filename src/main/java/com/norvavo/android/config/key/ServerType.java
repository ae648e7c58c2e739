package com.norvavo.android.config.key;

/**
 * The server a V1 key belongs to, from the key's third field.
 */
public enum ServerType {
  UNKNOWN(null),
  SAAS("1"),
  ON_PREMISE("2");

  final String code;

  ServerType(String code) {
    this.code = code;
  }

  /**
   * Returns UNKNOWN for null or an unlisted code.
   */
  public static ServerType fromString(String value) {
    for (ServerType type : values()) {
      if (type.code != null && type.code.equals(value)) {
        return type;
      }
    }
    return UNKNOWN;
  }
}
