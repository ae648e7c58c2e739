package com.norvavo.android.config.key;

import android.text.TextUtils;

import com.norvavo.android.config.Configuration;

/**
 * A key older than V1: the application key and its Adler32 checksum (lowercase hex) separated by
 * "-". It carries no server type or profile, so the configuration keeps its server URL.
 */
public class ApplicationKeyStandard extends ApplicationKey {

  static final String SEPARATOR = "-";

  public ApplicationKeyStandard(Configuration configuration) {
    super(configuration);
  }

  @Override
  public boolean isValid() {
    String apiKey = configuration.apiKey;
    if (TextUtils.isEmpty(apiKey)) return false;
    int index = apiKey.lastIndexOf(SEPARATOR);
    if (index <= 0 || index == apiKey.length() - 1) return false;
    String key = apiKey.substring(0, index);
    String checksum = apiKey.substring(index + 1);
    return checksum.equals(checksumAdler32(key));
  }

  @Override
  public void apply() {
    // Nothing to change: a standard key uses the configured server and no beta profile.
  }
}
