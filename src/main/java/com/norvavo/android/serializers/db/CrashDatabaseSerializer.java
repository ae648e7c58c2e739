/*
 * Maps crash models to ISSUES rows of TYPE CRASH. The message and debug info have no columns of
 * their own; they are packed into one JSON object in the DATA column. fromDatabase unpacks that
 * object with getJson, so a missing or malformed DATA column yields an empty object and null
 * fields.
 */
package com.norvavo.android.serializers.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvavo.android.db.IssueDb;
import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.CrashModel;
import com.norvavo.android.protocol.JsonUtils;

import org.json.JSONObject;

/**
 * ISSUES rows of type CRASH; Dao gives each a fresh issue_id.
 */
class CrashDatabaseSerializer implements DatabaseSerializer<CrashModel> {

  @Override
  public ContentValues toDatabase(CrashModel model) {
    JSONObject data = new JSONObject();
    // The keys "message" and "debug_info" must match the keys that fromDatabase reads with
    // optString.
    JsonUtils.safePut(data, "message", model.getMessage());
    JsonUtils.safePut(data, "debug_info", model.getDebugInfo());
    ContentValues cv = new ContentValues();
    cv.put(IssueDb.Contract.TYPE, BaseModel.Type.CRASH.name());
    cv.put(IssueDb.Contract.TIMESTAMP, model.getTimestamp());
    cv.put(IssueDb.Contract.DATA, data.toString());
    return cv;
  }

  @Override
  public CrashModel fromDatabase(Cursor cursor) {
    CrashModel model = new CrashModel();
    model.setRowId(Factory.getLong(cursor, IssueDb.Contract.ID, 0L));
    model.setTimestamp(Factory.getLong(cursor, IssueDb.Contract.TIMESTAMP, 0L));
    JSONObject data = Factory.getJson(cursor, IssueDb.Contract.DATA);
    // The null fallback keeps an absent key as null instead of turning it into an empty string.
    model.setMessage(data.optString("message", null));
    model.setDebugInfo(data.optString("debug_info", null));
    return model;
  }
}
