/*
 * Maps feedback models to ISSUES rows of TYPE FEEDBACK. Unlike the crash serializer, toDatabase
 * writes the issue id itself. The text, rating, tags and attachment flag are packed into one JSON
 * object in DATA. fromDatabase unpacks that object and uses a default for each key that is
 * missing.
 */
package com.norvavo.android.serializers.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvavo.android.db.IssueDb;
import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.FeedbackModel;
import com.norvavo.android.protocol.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ISSUES rows of type FEEDBACK. Attachments have rows of their own in IMAGES.
 */
class FeedbackDatabaseSerializer implements DatabaseSerializer<FeedbackModel> {

  @Override
  public ContentValues toDatabase(FeedbackModel model) {
    JSONObject data = new JSONObject();
    JsonUtils.safePut(data, "feedback", model.getFeedback());
    JsonUtils.safePut(data, "rating", model.getRating());
    // Tags are stored as a JSON array and read back element by element in fromDatabase.
    JsonUtils.safePut(data, "tags", new JSONArray(model.getTags()));
    JsonUtils.safePut(data, "include_attachment", model.isIncludeAttachment());
    ContentValues cv = new ContentValues();
    cv.put(IssueDb.Contract.ISSUE_ID, model.getIssueId());
    cv.put(IssueDb.Contract.TYPE, BaseModel.Type.FEEDBACK.name());
    cv.put(IssueDb.Contract.TIMESTAMP, model.getTimestamp());
    cv.put(IssueDb.Contract.DATA, data.toString());
    return cv;
  }

  @Override
  public FeedbackModel fromDatabase(Cursor cursor) {
    FeedbackModel model = new FeedbackModel();
    model.setRowId(Factory.getLong(cursor, IssueDb.Contract.ID, 0L));
    model.setIssueId(Factory.getString(cursor, IssueDb.Contract.ISSUE_ID));
    model.setTimestamp(Factory.getLong(cursor, IssueDb.Contract.TIMESTAMP, 0L));
    JSONObject data = Factory.getJson(cursor, IssueDb.Contract.DATA);
    // A missing "feedback" key reads as an empty string and a missing "rating" as 0.
    model.setFeedback(data.optString("feedback"));
    model.setRating(data.optInt("rating"));
    JSONArray tags = data.optJSONArray("tags");
    if (tags != null) {
      // Each element becomes a string through optString, and the whole array is handed to addTags
      // in one call; a missing "tags" key adds nothing.
      String[] values = new String[tags.length()];
      for (int i = 0; i < values.length; i++) {
        values[i] = tags.optString(i);
      }
      model.addTags(values);
    }
    // An absent key reads as true, so the attachment is included unless false was stored.
    model.setIncludeAttachment(data.optBoolean("include_attachment", true));
    return model;
  }
}
