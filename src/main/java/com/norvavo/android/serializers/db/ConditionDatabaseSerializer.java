/*
 * Converts condition models to and from CONDITIONS rows. toDatabase writes the timestamp and the
 * condition's JSON as text, and fromDatabase reads them back through the Factory helpers, which
 * accept missing columns. The row id is never written here, only read.
 */
package com.norvavo.android.serializers.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvavo.android.db.ConditionDb;
import com.norvavo.android.model.ConditionModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CONDITIONS rows; the condition's JSON is kept as text.
 */
class ConditionDatabaseSerializer implements DatabaseSerializer<ConditionModel> {

  @Override
  public ContentValues toDatabase(ConditionModel model) {
    ContentValues cv = new ContentValues();
    cv.put(ConditionDb.Contract.TIMESTAMP, model.getTimestamp());
    // The JSON object is stored in its text form, which fromDatabase parses back with new
    // JSONObject.
    cv.put(ConditionDb.Contract.DATA, model.getData().toString());
    return cv;
  }

  /**
   * Text that isn't a JSON object gives an empty condition.
   */
  @Override
  public ConditionModel fromDatabase(Cursor cursor) {
    ConditionModel model = new ConditionModel();
    // A missing or NULL id or timestamp column reads as 0.
    model.setRowId(Factory.getLong(cursor, ConditionDb.Contract.ID, 0L));
    model.setTimestamp(Factory.getLong(cursor, ConditionDb.Contract.TIMESTAMP, 0L));
    String data = Factory.getString(cursor, ConditionDb.Contract.DATA);
    try {
      // A NULL DATA column and text that fails to parse both leave the model's data null, unlike
      // Factory.getJson, which returns an empty object.
      model.setData(data == null ? null : new JSONObject(data));
    } catch (JSONException e) {
      model.setData(null);
    }
    return model;
  }
}
