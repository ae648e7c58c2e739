package com.norvavo.android.protocol;

import com.norvavo.android.log.LibLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

  static final String TAG = "JsonUtils";

  /**
   * JSONObject.put without the checked exception: a value that can't be put (NaN, infinity) is
   * logged and left out, and a null value removes the key.
   */
  public static void safePut(JSONObject json, String key, Object value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      LibLog.w(TAG, "Could not put " + key + ": " + e.getMessage());
    }
  }
}
