/*
 * Builds the "crash" message for the server from a crash's timestamp, message and debug info, the
 * same fields the database keeps in its DATA JSON.
 */
package com.norvavo.android.serializers.net;

import com.norvavo.android.messages.BaseMessage;
import com.norvavo.android.model.CrashModel;

public class CrashNetworkSerializer {

  public static BaseMessage toNetwork(CrashModel model) {
    return new BaseMessage("crash")
        .put("timestamp", model.getTimestamp())
        .put("message", model.getMessage())
        .put("debug_info", model.getDebugInfo());
  }
}
