/*
 * Maps a bug to and from one ISSUES row. The issue id, the BUG type name and the timestamp get
 * columns of their own. Title, expected and actual result and the action list are packed into one
 * JSON text in DATA. Reading reverses this, column by column and then field by field from that
 * JSON.
 */
package com.norvavo.android.serializers.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvavo.android.db.IssueDb;
import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.BugModel;
import com.norvavo.android.protocol.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ISSUES rows of type BUG. Attachments have rows of their own in IMAGES.
 */
class BugDatabaseSerializer implements DatabaseSerializer<BugModel> {

  @Override
  public ContentValues toDatabase(BugModel model) {
    JSONObject data = new JSONObject();
    JsonUtils.safePut(data, "title", model.getTitle());
    JsonUtils.safePut(data, "expected_result", model.getExpectedResult());
    JsonUtils.safePut(data, "actual_result", model.getActualResult());
    // Storing the actions as a JSON array keeps their order through the round trip.
    JsonUtils.safePut(data, "actions", new JSONArray(model.getActions()));
    ContentValues cv = new ContentValues();
    cv.put(IssueDb.Contract.ISSUE_ID, model.getIssueId());
    cv.put(IssueDb.Contract.TYPE, BaseModel.Type.BUG.name());
    cv.put(IssueDb.Contract.TIMESTAMP, model.getTimestamp());
    cv.put(IssueDb.Contract.DATA, data.toString());
    return cv;
  }

  @Override
  public BugModel fromDatabase(Cursor cursor) {
    BugModel model = new BugModel();
    model.setRowId(Factory.getLong(cursor, IssueDb.Contract.ID, 0L));
    model.setIssueId(Factory.getString(cursor, IssueDb.Contract.ISSUE_ID));
    model.setTimestamp(Factory.getLong(cursor, IssueDb.Contract.TIMESTAMP, 0L));
    JSONObject data = Factory.getJson(cursor, IssueDb.Contract.DATA);
    // optString gives an empty string for a missing key, so a row that lacks a field reads back as
    // empty text, not null.
    model.setTitle(data.optString("title"));
    model.setExpectedResult(data.optString("expected_result"));
    model.setActualResult(data.optString("actual_result"));
    JSONArray actions = data.optJSONArray("actions");
    if (actions != null) {
      for (int i = 0; i < actions.length(); i++) {
        // Actions are added back in array order, which matches the order toDatabase wrote them in.
        model.addAction(actions.optString(i));
      }
    }
    return model;
  }
}
