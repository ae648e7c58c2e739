/*
 * Defines the SESSIONS table and the reads and writes on it. Read methods run raw SQL and turn
 * each row into a SessionModel through the session DatabaseSerializer. A single lookup that finds
 * nothing falls back to an empty model. removeAloneSessions deletes sessions that no PACKETS row
 * references. The local-session pair lists sessions whose key starts with "$local$" and rewrites a
 * session's key by row id.
 */
package com.norvavo.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.SessionModel;
import com.norvavo.android.serializers.db.DatabaseSerializer;

import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

public class SessionDb {

  /**
   * Cap shared by QUERY_ALL and queryForLocalSessions. It is concatenated into QUERY_ALL's SQL
   * text when the constant is initialised.
   */
  static final int QUERY_LIMIT = 50;

  /**
   * TABLE DEFINITION
   */
  public interface Contract {
    String TABLE_NAME = "SESSIONS";

    String ID = "session_id";

    String SESSION_KEY = "session_key";

    String TEST_CYCLE_ID = "test_cycle_id";

    String TEST_CYCLE_NAME = "test_cycle_name";

    String INITIAL_CONDITION = "initial_condition";

    String HAS_ISSUE = "has_issue";

    String CREATE_TABLE = String.format(
        "CREATE TABLE %s (" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "%s TEXT, " +
            "%s INTEGER, " +
            "%s TEXT, " +
            "%s TEXT, " +
            "%s INTEGER)",
        TABLE_NAME,
        ID,
        SESSION_KEY,
        TEST_CYCLE_ID,
        TEST_CYCLE_NAME,
        INITIAL_CONDITION,
        HAS_ISSUE
    );

    /**
     * Reads at most 50 sessions, in no declared order.
     */
    String QUERY_ALL = String.format("SELECT * FROM %s LIMIT " + QUERY_LIMIT + "; ", TABLE_NAME);
  }

  public static List<SessionModel> queryForAll(SQLiteDatabase readableDatabase) {
    Cursor cursor = readableDatabase.rawQuery(Contract.QUERY_ALL, null);
    List<SessionModel> result = new ArrayList<>(cursor.getCount());
    // The serializer maps a SELECT * row to a model, so every cursor it reads here carries all
    // session columns.
    DatabaseSerializer<SessionModel> serializer =
        DatabaseSerializer.Factory.getSerializer(BaseModel.Type.SESSION);
    while (cursor.moveToNext()) {
      SessionModel model = serializer.fromDatabase(cursor);
      result.add(model);
    }
    cursor.close();
    return result;
  }

  /**
   * Returns the session with that row id, or a new empty SessionModel when none exists, never
   * null.
   */
  public static SessionModel queryForSession(SQLiteDatabase readableDatabase, long sessionId) {
    Cursor cursor = readableDatabase.rawQuery(
        String.format("SELECT * FROM %s WHERE %s = ?", Contract.TABLE_NAME, Contract.ID),
        new String[]{Long.toString(sessionId)});
    SessionModel sessionModel;
    if (cursor.moveToFirst()) {
      DatabaseSerializer<SessionModel> serializer =
          DatabaseSerializer.Factory.getSerializer(BaseModel.Type.SESSION);
      sessionModel = serializer.fromDatabase(cursor);
    } else {
      sessionModel = new SessionModel();
    }
    cursor.close();
    return sessionModel;
  }

  /**
   * Deletes every session that no packet points at, using a correlated NOT EXISTS subquery, and
   * returns the number of rows removed. For example, with sessions 1 and 2 and packets only for 1,
   * session 2 is deleted and 1 is returned.
   */
  public static int removeAloneSessions(SQLiteDatabase readableDatabase) {
    Phrase subQuery = Phrase.from(
        "SELECT " +
            "   1 " +
            "FROM " +
            "   {packets} " +
            "WHERE " +
            "   {packets}.{packet_session_id} = {sessions}.{session_id}")
        .put("packets", PacketDb.Contract.TABLE_NAME)
        .put("packet_session_id", PacketDb.Contract.SESSION_ID)
        .put("sessions", Contract.TABLE_NAME)
        .put("session_id", Contract.ID);

    // The condition has no placeholders, so the where-args are null.
    Phrase queryCondition = Phrase.from("NOT EXISTS (" + subQuery.format().toString() + ")");
    return readableDatabase.delete(Contract.TABLE_NAME, queryCondition.format().toString(), null);
  }

  /**
   * Returns up to 50 sessions whose key begins with "$local$". The pattern comes from the %%
   * escape in String.format.
   */
  public static List<SessionModel> queryForLocalSessions(SQLiteDatabase readableDatabase) {
    Phrase query = Phrase.from("SELECT " +
        "   * " +
        "FROM " +
        "   {sessions_table} " +
        "WHERE " +
        "   {session_key} LIKE ? LIMIT ?")
        .put("sessions_table", Contract.TABLE_NAME)
        .put("session_key", Contract.SESSION_KEY);

    final String[] selectionArgs = new String[] {
        String.format("$local$%%"), String.valueOf(QUERY_LIMIT)};

    final Cursor cursor = readableDatabase.rawQuery(query.format().toString(), selectionArgs);
    final List<SessionModel> result = new ArrayList<>(cursor.getCount());
    final DatabaseSerializer<SessionModel> serializer =
        DatabaseSerializer.Factory.getSerializer(BaseModel.Type.SESSION);
    while (cursor.moveToNext()) {
      final SessionModel model = serializer.fromDatabase(cursor);
      result.add(model);
    }
    cursor.close();
    return result;
  }

  /**
   * Writes only the key column of the row whose id is sessionModel.getRowId(). Other columns are
   * untouched, and a missing row updates nothing.
   */
  public static void updateLocalSession(SQLiteDatabase writableDatabase,
      SessionModel sessionModel) {
    ContentValues values = new ContentValues();
    values.put(Contract.SESSION_KEY, sessionModel.getKey());
    writableDatabase.update(Contract.TABLE_NAME, values, Contract.ID + "=?",
        new String[]{Long.toString(sessionModel.getRowId())});
  }
}
