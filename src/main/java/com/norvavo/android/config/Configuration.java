/*
 * Holds the SDK settings as public fields and attaches an ApplicationKey chosen from them. Each
 * constructor and Builder.build() call ApplicationKey.newInstance once the fields hold their
 * values, because the choice depends on apiKey and serverURL. Only the six-argument constructor
 * and build() go on to call apply(), which may rewrite serverURL and betaEnabled. Builder fills
 * one Configuration through chained setters and returns that same instance from build().
 */
package com.norvavo.android.config;

import android.content.Context;

import com.norvavo.android.Applause;
import com.norvavo.android.config.key.ApplicationKey;

public class Configuration {
  public boolean withUTest = false;
  /**
   * ApplicationKeyV1 rejects this default: it contains no "g" separator, so it cannot split into
   * five tokens.
   */
  public String apiKey = "BAD_API_KEY";
  public Applause.Mode mode = Applause.Mode.QA;
  public boolean reportOnShakeEnabled = true;
  public boolean notificationsEnabled = true;
  public String defaultUser = null;
  /**
   * ApplicationKeyV1 compares against this exact default. It refuses an ON_PREMISE key while the
   * URL is unchanged, and apply() replaces it for a BETA SAAS key.
   */
  public String serverURL = "https://sdk.vendor.example";
  public boolean betaEnabled = false;
  public ApplicationKey applicationKey;

  public Configuration() {
    this.applicationKey = ApplicationKey.newInstance(this);
  }

  public Configuration(String key) {
    this.apiKey = key;
    this.applicationKey = ApplicationKey.newInstance(this);
  }

  /**
   * Creates a configuration and applies its application key.
   *
   * @param withUTest            see {@link IBuilder#withUTestEnabled(boolean)}
   * @param apiKey               see {@link IBuilder#withAPIKey(String)}
   * @param mode                 see {@link IBuilder#withMode(Applause.Mode)}
   * @param reportOnShakeEnabled see {@link IBuilder#withReportOnShakeEnabled(boolean)}
   * @param defaultUser          see {@link IBuilder#withDefaultUser(String)}
   * @param serverURL            see {@link IBuilder#withServerURL(String)}
   */
  public Configuration(boolean withUTest, String apiKey, Applause.Mode mode, boolean reportOnShakeEnabled,
                       String defaultUser, String serverURL) {
    this.withUTest = withUTest;
    this.apiKey = apiKey;
    this.mode = mode;
    this.reportOnShakeEnabled = reportOnShakeEnabled;
    this.defaultUser = defaultUser;
    this.serverURL = serverURL;
    this.applicationKey = ApplicationKey.newInstance(this);
    // newInstance has already run isValid(), which for ApplicationKeyV1 stores the parsed profile
    // and server type that apply() reads.
    this.applicationKey.apply();
  }

  public String getDefaultUser() {
    return defaultUser;
  }

  public boolean isValid() {
    return applicationKey.isValid();
  }

  public static class Builder implements IBuilder {

    Context context;
    Configuration conf;

    public Builder(Context context) {
      this.context = context;
      conf = new Configuration();
    }

    @Override
    public Configuration build() {
      // The key picked when the builder was created saw only defaults, so it is picked again now
      // that apiKey and serverURL hold the builder's values.
      conf.applicationKey = ApplicationKey.newInstance(conf);
      conf.applicationKey.apply();
      return conf;
    }

    @Override
    public IBuilder withUTestEnabled(boolean enabled) {
      conf.withUTest = enabled;
      return this;
    }

    @Override
    public IBuilder withAPIKey(String apiKey) {
      conf.apiKey = apiKey;
      return this;
    }

    @Override
    public IBuilder withAPIKey(int resId) {
      // Resolved at once through the builder's Context, so the resource must hold the full key
      // text.
      conf.apiKey = context.getString(resId);
      return this;
    }

    @Override
    public IBuilder withMode(Applause.Mode mode) {
      conf.mode = mode;
      return this;
    }

    @Override
    public IBuilder withReportOnShakeEnabled(boolean enabled) {
      conf.reportOnShakeEnabled = enabled;
      return this;
    }

    @Override
    public IBuilder withNotificationsEnabled(boolean enabled) {
      conf.notificationsEnabled = enabled;
      return this;
    }

    @Override
    public IBuilder withDefaultUser(String user) {
      conf.defaultUser = user;
      return this;
    }

    @Override
    public IBuilder withServerURL(String serverURL) {
      conf.serverURL = serverURL;
      return this;
    }
  }
}
