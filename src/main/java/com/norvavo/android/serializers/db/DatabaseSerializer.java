package com.norvavo.android.serializers.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvavo.android.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a model into the column values of its table and a row of that table back into a model.
 * toDatabase leaves out the row id and packet_id, which the table and Dao give.
 */
public interface DatabaseSerializer<T> {

  ContentValues toDatabase(T model);

  /**
   * Reads the cursor's current row; the cursor is not moved or closed.
   */
  T fromDatabase(Cursor cursor);

  class Factory {

    static final DatabaseSerializer<?> CRASH = new CrashDatabaseSerializer();
    static final DatabaseSerializer<?> LOG = new LogDatabaseSerializer();
    static final DatabaseSerializer<?> CONDITION = new ConditionDatabaseSerializer();
    static final DatabaseSerializer<?> FEEDBACK = new FeedbackDatabaseSerializer();
    static final DatabaseSerializer<?> BUG = new BugDatabaseSerializer();
    static final DatabaseSerializer<?> ATTACHMENT = new ImageAttachmentDatabaseSerializer();
    static final DatabaseSerializer<?> SESSION = new SessionDatabaseSerializer();

    /**
     * The serializer of a model type; the caller names the model class it expects.
     */
    @SuppressWarnings("unchecked")
    public static <T> DatabaseSerializer<T> getSerializer(BaseModel.Type type) {
      switch (type) {
        case CRASH:
          return (DatabaseSerializer<T>) CRASH;
        case LOG:
          return (DatabaseSerializer<T>) LOG;
        case CONDITION:
          return (DatabaseSerializer<T>) CONDITION;
        case FEEDBACK:
          return (DatabaseSerializer<T>) FEEDBACK;
        case BUG:
          return (DatabaseSerializer<T>) BUG;
        case ATTACHMENT:
          return (DatabaseSerializer<T>) ATTACHMENT;
        case SESSION:
          return (DatabaseSerializer<T>) SESSION;
        default:
          throw new IllegalArgumentException("No database serializer for " + type);
      }
    }

    /**
     * The column's text, or null when the row has no such column.
     */
    static String getString(Cursor cursor, String column) {
      int index = cursor.getColumnIndex(column);
      return index < 0 ? null : cursor.getString(index);
    }

    /**
     * The column's number, or fallback when the row has no such column or it is NULL.
     */
    static long getLong(Cursor cursor, String column, long fallback) {
      int index = cursor.getColumnIndex(column);
      return index < 0 || cursor.isNull(index) ? fallback : cursor.getLong(index);
    }

    /**
     * The column's JSON object; empty when the column is missing, NULL or not a JSON object.
     */
    static JSONObject getJson(Cursor cursor, String column) {
      String text = getString(cursor, column);
      if (text != null) {
        try {
          return new JSONObject(text);
        } catch (JSONException ignored) {
        }
      }
      return new JSONObject();
    }
  }
}
