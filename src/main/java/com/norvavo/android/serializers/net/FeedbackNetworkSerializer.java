package com.norvavo.android.serializers.net;

import com.norvavo.android.messages.BaseMessage;
import com.norvavo.android.model.FeedbackModel;

import org.json.JSONArray;

/**
 * The server answers a feedback with upload URLs under its issue_id, one per attachment.
 */
public class FeedbackNetworkSerializer {

  public static BaseMessage toNetwork(FeedbackModel model) {
    return new BaseMessage("feedback")
        .put("issue_id", model.getIssueId())
        .put("timestamp", model.getTimestamp())
        .put("feedback", model.getFeedback())
        .put("rating", model.getRating())
        .put("tags", new JSONArray(model.getTags()))
        .put("attachments", AttachmentsNetworkSerializer.toNetwork(model));
  }
}
