package com.norvavo.android.config.key;

import com.norvavo.android.config.Configuration;

import java.util.zip.Adler32;

/**
 * Base class for all application keys. The class includes number of helpers which helps to parse
 * and run integrity checks on them.
 */
public abstract class ApplicationKey {

  Configuration configuration;

  ApplicationKey(Configuration configuration) {
    this.configuration = configuration;
  }

  /**
   * Creates {@link ApplicationKey} instance depending on passed {@link Configuration}.
   */
  public static ApplicationKey newInstance(Configuration configuration) {
    // Tried in order V1, then Standard. The empty key is the fallback, so the result is never
    // null.
    ApplicationKeyV1 applicationKeyV1 = new ApplicationKeyV1(configuration);
    if (applicationKeyV1.isValid()) {
      return applicationKeyV1;
    }

    ApplicationKeyStandard standard = new ApplicationKeyStandard(configuration);
    if (standard.isValid()) {
      return standard;
    }

    return new ApplicationKeyEmpty();
  }

  /**
   * By configuration passed to constructor, validates that the key for this version is correct.
   *
   * @return true if key is valid otherwise false
   */
  public abstract boolean isValid();

  /**
   * At this stage configuration passed into constructor has validated key and can extract
   * all needed data and update it.
   */
  public abstract void apply();

  /**
   * Computes the Adler32 checksum of a {@link String}.
   *
   * @param value string to checksum
   * @return the checksum as {@code long}, or 0 if passed value is null
   */
  static public long adler32(String value) {
    // A null value yields 0, which checksumAdler32 turns into "0".
    if (value == null) return 0;
    Adler32 adler32 = new Adler32();
    // Encoded with the platform default charset, so the checksum depends on it for non-ASCII text.
    byte[] valueBytes = value.getBytes();
    adler32.update(valueBytes, 0, valueBytes.length);
    return adler32.getValue();
  }

  /**
   * Computes Adler32 checksum and converts {@link String} to a {@code hex} version.
   */
  static public String checksumAdler32(String value) {
    // Lowercase with no leading zeros: a checksum of 0x00ab0001 becomes "ab0001".
    return Long.toHexString(adler32(value));
  }
}
