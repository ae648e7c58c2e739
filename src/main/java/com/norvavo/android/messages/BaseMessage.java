package com.norvavo.android.messages;

import com.norvavo.android.protocol.JsonUtils;

import org.json.JSONObject;

/**
 * One entry of a packet's "messages" array: a "type" ("log", "condition", "crash", "feedback",
 * "bug") and the fields of that type.
 */
public class BaseMessage {

  final JSONObject json = new JSONObject();

  public BaseMessage(String type) {
    JsonUtils.safePut(json, "type", type);
  }

  /**
   * A null value leaves the field out.
   */
  public BaseMessage put(String key, Object value) {
    JsonUtils.safePut(json, key, value);
    return this;
  }

  public JSONObject toJson() {
    return json;
  }
}
