/*
 * Builds the "log" message for the server from a log entry's timestamp, level, tag, message and
 * debug info, one key per field, matching the LOGS columns.
 */
package com.norvavo.android.serializers.net;

import com.norvavo.android.messages.BaseMessage;
import com.norvavo.android.model.LogModel;

public class LogNetworkSerializer {

  public static BaseMessage toNetwork(LogModel model) {
    return new BaseMessage("log")
        .put("timestamp", model.getTimestamp())
        .put("level", model.getLevel())
        .put("tag", model.getTag())
        .put("message", model.getMessage())
        .put("debug_info", model.getDebugInfo());
  }
}
