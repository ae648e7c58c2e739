package com.norvavo.android.protocol.login;

import com.norvavo.android.protocol.model.Bootstrap;
import com.norvavo.android.session.Session;
import com.norvavo.android.session.TestCycle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's answer to a login: a status, the key of the new session, the test cycles the user
 * may pick from, and the bootstrap (permissions and logging settings).
 */
public class LoginResponse {

  public enum Status {
    OK, BAD_CREDENTIALS, BAD_ENVIRONMENT, API_EXCEPTION, UNKNOWN;

    /**
     * Matches the name, ignoring case; null or any other value gives UNKNOWN.
     */
    public static Status fromString(String status) {
      if (status != null) {
        for (Status value : values()) {
          if (value.name().equalsIgnoreCase(status)) {
            return value;
          }
        }
      }
      return UNKNOWN;
    }
  }

  public Status status = Status.UNKNOWN;
  public String sessionKey;
  public List<TestCycle> testCycles = new ArrayList<>();
  public Bootstrap bootstrap = new Bootstrap();

  /**
   * The answer when the server gave none: status UNKNOWN, a new local session key (so the session
   * stays local), no test cycles and the default bootstrap.
   */
  public static LoginResponse getDefault() {
    LoginResponse response = new LoginResponse();
    response.sessionKey = Session.generateLocalSessionKey();
    return response;
  }

  /**
   * Reads {"status", "session_key", "test_cycles": [{"id", "name"}], "bootstrap"}; missing parts
   * keep the defaults above.
   */
  public static LoginResponse fromJson(JSONObject json) {
    LoginResponse response = getDefault();
    response.status = Status.fromString(json.optString("status", null));
    if (json.has("session_key")) {
      response.sessionKey = json.optString("session_key");
    }
    JSONArray cycles = json.optJSONArray("test_cycles");
    if (cycles != null) {
      for (int i = 0; i < cycles.length(); i++) {
        JSONObject cycle = cycles.optJSONObject(i);
        if (cycle != null) {
          response.testCycles.add(new TestCycle(cycle.optLong("id", -1L), cycle.optString("name")));
        }
      }
    }
    response.bootstrap = Bootstrap.fromJson(json.optJSONObject("bootstrap"));
    return response;
  }
}
