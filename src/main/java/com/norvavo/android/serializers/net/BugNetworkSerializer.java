package com.norvavo.android.serializers.net;

import com.norvavo.android.messages.BaseMessage;
import com.norvavo.android.model.BugModel;

import org.json.JSONArray;

/**
 * The server answers a bug with upload URLs under its issue_id, one per attachment.
 */
public class BugNetworkSerializer {

  public static BaseMessage toNetwork(BugModel model) {
    return new BaseMessage("bug")
        .put("issue_id", model.getIssueId())
        .put("timestamp", model.getTimestamp())
        .put("title", model.getTitle())
        .put("expected_result", model.getExpectedResult())
        .put("actual_result", model.getActualResult())
        .put("actions", new JSONArray(model.getActions()))
        .put("attachments", AttachmentsNetworkSerializer.toNetwork(model));
  }
}
