/*
 * Parses an API key of the form version g appKey g serverType g profileId g checksum. It accepts
 * the key only when the version is 1, both enums are known, an ON_PREMISE key has a non-default
 * server URL, and the Adler32 checksum matches. isValid() stores the parsed profile and server
 * type in fields that apply() reads, so apply() acts only after isValid() has run.
 */
package com.norvavo.android.config.key;

import android.text.TextUtils;

import com.norvavo.android.config.Configuration;
import com.norvavo.android.log.LibLog;

public class ApplicationKeyV1  extends ApplicationKey {

  static final String NEW_KEYS_SEPARATOR = "g";
  ServerType serverType = ServerType.UNKNOWN;
  ProfileId profileId = ProfileId.UNKNOWN;

  public ApplicationKeyV1(Configuration configuration) {
    super(configuration);
  }

  /**
   * At this stage {@code Configuration} passed into constructor has validated key and can extract
   * all needed data and update it.
   */
  @Override
  public void apply() {
    // On an instance whose isValid() never ran, both fields are still UNKNOWN and nothing changes.
    if (profileId == ProfileId.BETA) {
      if (serverType == ServerType.SAAS) {
        configuration.serverURL = "https://beta.vendor.example";
      }
      configuration.betaEnabled = true;
    }
  }

  @Override
  public boolean isValid() {
    if (TextUtils.isEmpty(configuration.apiKey)) return false;
    int version = extractVersion();
    if (version != 1) { // we only support version 1
      return false;
    }
    profileId = extractProfileId();
    if (profileId == ProfileId.UNKNOWN) {
      return false;
    }
    serverType = extractServerType();
    if (serverType == ServerType.UNKNOWN) {
      return false;
    }
    if (serverType == ServerType.ON_PREMISE &&
        "https://sdk.vendor.example".equals(configuration.serverURL)) {
      LibLog.e("VENDOR", "ON_PREMISE server type requires server URL different than https://sdk.vendor.example");
      return false;
    }

    String checksum = extractChecksum();
    return validateChecksum(configuration.apiKey, checksum);
  }

  /**
   * Every occurrence of the checksum text is removed before hashing. For key "1gAgBgCgff" the
   * tokens are 1, A, B, C and ff, and the hash is taken over "1gAgBgCg". That hash must equal "ff"
   * exactly as Long.toHexString writes it: lowercase and unpadded.
   */
  boolean validateChecksum(String key, String checksum) {
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(checksum)) return false;
    //checksum is computed by replacing checksum with empty string
    key = key.replace(checksum, "");
    //whole string except checksum
    String computed = checksumAdler32(key);
    return checksum.equals(computed);
  }

  public String[] split() {
    String apiKey = configuration.apiKey;
    // String.split drops trailing empty tokens. A key ending in the separator therefore yields
    // fewer than five tokens, and every extractor returns its failure value.
    return apiKey == null ? new String[0] : apiKey.split(NEW_KEYS_SEPARATOR);
  }

  int extractVersion() {
    String[] tokens = split();
    // -1 stands for a wrong token count or a non-numeric version, and isValid() then rejects the
    // key.
    if (tokens.length != 5) return -1;
    try {
      return Integer.parseInt(tokens[0]);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  String extractAppKey() {
    String[] tokens = split();
    return tokens.length != 5 ? null : tokens[1];
  }

  ServerType extractServerType() {
    String[] tokens = split();
    return tokens.length != 5 ? ServerType.UNKNOWN : ServerType.fromString(tokens[2]);
  }

  ProfileId extractProfileId() {
    String[] tokens = split();
    return tokens.length != 5 ? ProfileId.UNKNOWN : ProfileId.fromString(tokens[3]);
  }

  String extractChecksum() {
    String[] tokens = split();
    return tokens.length != 5 ? null : tokens[4];
  }
}
