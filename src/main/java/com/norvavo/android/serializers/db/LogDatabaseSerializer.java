/*
 * Maps log entries to LOGS rows column for column: timestamp, level, tag, message and debug info
 * each have their own column, so no JSON packing is involved. On reading, a missing text column
 * becomes null and a missing id or timestamp becomes 0.
 */
package com.norvavo.android.serializers.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvavo.android.db.LogDb;
import com.norvavo.android.model.LogModel;

/**
 * LOGS rows.
 */
class LogDatabaseSerializer implements DatabaseSerializer<LogModel> {

  @Override
  public ContentValues toDatabase(LogModel model) {
    ContentValues cv = new ContentValues();
    cv.put(LogDb.Contract.TIMESTAMP, model.getTimestamp());
    cv.put(LogDb.Contract.LEVEL, model.getLevel());
    cv.put(LogDb.Contract.TAG, model.getTag());
    cv.put(LogDb.Contract.MESSAGE, model.getMessage());
    cv.put(LogDb.Contract.DEBUG_INFO, model.getDebugInfo());
    return cv;
  }

  @Override
  public LogModel fromDatabase(Cursor cursor) {
    LogModel model = new LogModel();
    // The row id comes from the table on insert, so it is only read here; toDatabase leaves it
    // out.
    model.setRowId(Factory.getLong(cursor, LogDb.Contract.ID, 0L));
    model.setTimestamp(Factory.getLong(cursor, LogDb.Contract.TIMESTAMP, 0L));
    model.setLevel(Factory.getString(cursor, LogDb.Contract.LEVEL));
    model.setTag(Factory.getString(cursor, LogDb.Contract.TAG));
    model.setMessage(Factory.getString(cursor, LogDb.Contract.MESSAGE));
    model.setDebugInfo(Factory.getString(cursor, LogDb.Contract.DEBUG_INFO));
    return model;
  }
}
