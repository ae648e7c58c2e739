package com.norvavo.android.config.key;

import com.norvavo.android.log.LibLog;

/**
 * Stands for a missing or invalid key. It is never valid, and applying it changes nothing.
 */
public class ApplicationKeyEmpty extends ApplicationKey {

  public ApplicationKeyEmpty() {
    super(null);
  }

  @Override
  public boolean isValid() {
    return false;
  }

  @Override
  public void apply() {
    LibLog.e("VENDOR", "The application key is empty or invalid");
  }
}
