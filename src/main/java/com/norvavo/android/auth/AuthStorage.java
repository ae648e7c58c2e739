package com.norvavo.android.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvavo.android.inject.DaggerInjector;

/**
 * Keeps the credentials of the last successful login. A new instance is made for each injection,
 * so the values live in the application's shared preferences, not in the object.
 */
public class AuthStorage {

  static final String PREFERENCES_NAME = "com.norvavo.android.auth";
  static final String KEY_USERNAME = "username";
  static final String KEY_PASSWORD = "password";

  private final SharedPreferences preferences;

  public AuthStorage() {
    preferences = DaggerInjector.get().getContext()
        .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  public void clean() {
    preferences.edit().clear().commit();
  }

  public void setAuth(String username, String password) {
    preferences.edit()
        .putString(KEY_USERNAME, username)
        .putString(KEY_PASSWORD, password)
        .commit();
  }

  /**
   * Returns null when no login has been stored.
   */
  public String getUsername() {
    return preferences.getString(KEY_USERNAME, null);
  }

  public String getPassword() {
    return preferences.getString(KEY_PASSWORD, null);
  }
}
