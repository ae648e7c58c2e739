/*
 * Builds the "condition" message for the server from a condition's timestamp and its data, passing
 * the JSON object itself rather than its text.
 */
package com.norvavo.android.serializers.net;

import com.norvavo.android.messages.BaseMessage;
import com.norvavo.android.model.ConditionModel;

public class ConditionNetworkSerializer {

  public static BaseMessage toNetwork(ConditionModel model) {
    return new BaseMessage("condition")
        .put("timestamp", model.getTimestamp())
        .put("data", model.getData());
  }
}
