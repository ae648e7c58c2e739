package com.norvavo.android.config;

import com.norvavo.android.Applause;

/**
 * Builds a {@link Configuration}. Each setter returns the builder so calls can be chained.
 */
public interface IBuilder {

  /**
   * Sets the fields and chooses and applies the application key.
   */
  Configuration build();

  /**
   * Enables uTest features: test cycle selection and the plain report notification text.
   */
  IBuilder withUTestEnabled(boolean enabled);

  IBuilder withAPIKey(String apiKey);

  /**
   * Reads the application key from a string resource.
   */
  IBuilder withAPIKey(int resId);

  IBuilder withMode(Applause.Mode mode);

  IBuilder withReportOnShakeEnabled(boolean enabled);

  IBuilder withNotificationsEnabled(boolean enabled);

  /**
   * Sets the user name offered by the login dialog.
   */
  IBuilder withDefaultUser(String user);

  IBuilder withServerURL(String serverURL);
}
