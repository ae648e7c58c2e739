package com.norvavo.android.protocol.login;

import com.norvavo.android.protocol.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a login: the credentials, the application key and the device condition the session
 * starts with.
 */
public class LoginRequest {

  String initialCondition;

  /**
   * @param initialCondition the condition as JSON text
   */
  public void setInitialCondition(String initialCondition) {
    this.initialCondition = initialCondition;
  }

  /**
   * A condition that isn't JSON is sent as plain text.
   */
  public JSONObject toJson(String email, String password, String apiKey) {
    JSONObject json = new JSONObject();
    JsonUtils.safePut(json, "email", email);
    JsonUtils.safePut(json, "password", password);
    JsonUtils.safePut(json, "api_key", apiKey);
    Object condition = initialCondition;
    if (initialCondition != null) {
      try {
        condition = new JSONObject(initialCondition);
      } catch (JSONException ignored) {
      }
    }
    JsonUtils.safePut(json, "initial_condition", condition);
    return json;
  }
}
