package com.norvavo.android.config.key;

/**
 * The profile a V1 key belongs to, from the key's fourth field.
 */
public enum ProfileId {
  UNKNOWN(null),
  DEFAULT("1"),
  BETA("2");

  final String code;

  ProfileId(String code) {
    this.code = code;
  }

  /**
   * Returns UNKNOWN for null or an unlisted code.
   */
  public static ProfileId fromString(String value) {
    for (ProfileId profileId : values()) {
      if (profileId.code != null && profileId.code.equals(value)) {
        return profileId;
      }
    }
    return UNKNOWN;
  }
}
