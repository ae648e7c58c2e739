package com.norvavo.android.protocol.model;

/**
 * The host application's version, as the package manager reports it.
 */
public class Version {

  String name;
  int code;

  public Version(String name, int code) {
    this.name = name;
    this.code = code;
  }

  /**
   * Shown to the user, e.g. "1.2.0 (12)".
   */
  @Override
  public String toString() {
    return name + " (" + code + ")";
  }
}
