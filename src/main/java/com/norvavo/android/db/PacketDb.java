/*
 * Maps the PACKETS table, where each row points at one SESSIONS row, and reads packets back joined
 * with their session. Every query uses the same three-column projection built with Phrase and
 * aliases each column as table_column. That lets readCursor find columns through join() and turn
 * each row into a PacketDb holding its id and a SessionModel with only key and test cycle id.
 * Callers insert rows from build(), then select packets by id, by the session's issue flag, or by
 * whether the session key is local. Each query method closes its cursor before returning.
 */
package com.norvavo.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavo.android.model.SessionModel;

import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PacketDb {

  /**
   * Row cap bound into the LIMIT placeholder of queryForSessionsToSend.
   */
  static final int QUERY_LIMIT = 50;

  public static final JSONObject EMPTY_PACKET = new JSONObject();

  public long id;

  public SessionModel session;

  /**
   * TABLE DEFINITION
   */
  public interface Contract {
    String TABLE_NAME = "PACKETS";

    String ID = "packet_id";

    String SESSION_ID = "session_id";

    /**
     * Schema for PACKETS: an autoincrement primary key plus the integer id of the owning SESSIONS
     * row. No foreign key constraint is declared, so orphaned sessions are cleaned by queries such
     * as SessionDb.removeAloneSessions.
     */
    String CREATE_TABLE = String.format(
        "CREATE TABLE %s (" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "%s INTEGER)",
        TABLE_NAME, ID, SESSION_ID);

    /**
     * Joins every packet with its session, with no filter or limit. Aliases follow join(), e.g.
     * PACKETS.packet_id is read back as PACKETS_packet_id. The INNER JOIN drops packets whose
     * session_id matches no session.
     */
    String QUERY_ALL = Phrase.from(
        "SELECT " +
            "   {packets}.{packet_id} AS {packets}_{packet_id}, " +
            "   {sessions}.{session_key} AS {sessions}_{session_key}, " +
            "   {sessions}.{test_cycle_id} AS {sessions}_{test_cycle_id} " +
            "FROM " +
            "   {packets} INNER JOIN " +
            "   {sessions} " +
            "   ON {packets}.{packet_session_id} = {sessions}.{session_id}")
        .put("packets", Contract.TABLE_NAME)
        .put("packet_id", Contract.ID)
        .put("packet_session_id", Contract.SESSION_ID)
        .put("sessions", SessionDb.Contract.TABLE_NAME)
        .put("session_id", SessionDb.Contract.ID)
        .put("session_key", SessionDb.Contract.SESSION_KEY)
        .put("test_cycle_id", SessionDb.Contract.TEST_CYCLE_ID)
        .format().toString();
  }

  /**
   * Values for inserting a packet. Only the session id is set, because AUTOINCREMENT assigns the
   * packet id.
   */
  public static ContentValues build(long sessionId) {
    ContentValues values = new ContentValues();
    values.put(PacketDb.Contract.SESSION_ID, sessionId);
    return values;
  }

  /**
   * Returns every joined packet, or an empty list when no packet has a matching session.
   */
  public static List<PacketDb> queryForAll(SQLiteDatabase readableDatabase) {
    Cursor cursor = readableDatabase.rawQuery(Contract.QUERY_ALL, null);
    ArrayList<PacketDb> result = readCursor(cursor);
    cursor.close();
    return result;
  }

  /**
   * Looks up one packet by id. A miss returns a fresh PacketDb with id 0 and a null session rather
   * than null, so callers must check those fields.
   */
  public static PacketDb queryForPacket(SQLiteDatabase readableDatabase, long packetId) {
    Phrase query = Phrase.from(
        "SELECT " +
            "   {packets}.{packet_id} AS {packets}_{packet_id}, " +
            "   {sessions}.{session_key} AS {sessions}_{session_key}, " +
            "   {sessions}.{test_cycle_id} AS {sessions}_{test_cycle_id} " +
            "FROM " +
            "   {packets} INNER JOIN " +
            "   {sessions} " +
            "   ON {packets}.{packet_session_id} = {sessions}.{session_id} " +
            "WHERE " +
            "   {packets}.{packet_id} = ?")
        .put("packets", Contract.TABLE_NAME)
        .put("packet_id", Contract.ID)
        .put("packet_session_id", Contract.SESSION_ID)
        .put("sessions", SessionDb.Contract.TABLE_NAME)
        .put("session_id", SessionDb.Contract.ID)
        .put("session_key", SessionDb.Contract.SESSION_KEY)
        .put("test_cycle_id", SessionDb.Contract.TEST_CYCLE_ID);
    // The id is bound as text, and SQLite compares it against the integer column.
    String[] selectionArgs = new String[]{Long.toString(packetId)};
    Cursor cursor = readableDatabase.rawQuery(query.format().toString(), selectionArgs);
    final ArrayList<PacketDb> packets = readCursor(cursor);
    cursor.close();
    if (packets.size() == 0) {
      return new PacketDb();
    } else {
      return packets.get(0);
    }
  }

  /**
   * Returns up to QUERY_LIMIT (50) packets, other than filterPacketId, whose session key does not
   * start with "$local$".
   */
  public static List<PacketDb> queryForSessionsToSend(SQLiteDatabase readableDatabase,
      long filterPacketId) {

    Phrase query = Phrase.from(
        "SELECT " +
            "   {packets}.{packet_id} AS {packets}_{packet_id}, " +
            "   {sessions}.{session_key} AS {sessions}_{session_key}, " +
            "   {sessions}.{test_cycle_id} AS {sessions}_{test_cycle_id} " +
            "FROM " +
            "   {packets} INNER JOIN " +
            "   {sessions} " +
            "   ON {packets}.{packet_session_id} = {sessions}.{session_id} " +
            "WHERE " +
            "   {packets}.{packet_id} != ? " +
            "   AND " +
            "   {sessions}.{session_key} not like ?" +
            "LIMIT ?")
        .put("packets", Contract.TABLE_NAME)
        .put("packet_id", Contract.ID)
        .put("packet_session_id", Contract.SESSION_ID)
        .put("sessions", SessionDb.Contract.TABLE_NAME)
        .put("session_id", SessionDb.Contract.ID)
        .put("session_key", SessionDb.Contract.SESSION_KEY)
        .put("test_cycle_id", SessionDb.Contract.TEST_CYCLE_ID);
    // The %% escape makes String.format yield "$local$%", a LIKE pattern for keys starting with
    // $local$. The limit is bound as the text "50".
    String[] selectionArgs = new String[]{
        Long.toString(filterPacketId),
        String.format("$local$%%"),
        String.valueOf(QUERY_LIMIT)};
    Cursor cursor = readableDatabase.rawQuery(query.format().toString(), selectionArgs);
    ArrayList<PacketDb> result = readCursor(cursor);
    cursor.close();
    return result;
  }

  /**
   * Turns each cursor row into a PacketDb and presizes the list to the row count. Any cursor
   * passed here must use the table_column aliases, otherwise getColumnIndex returns -1. The cursor
   * is left open, so the caller must close it.
   */
  static ArrayList<PacketDb> readCursor(Cursor cursor) {
    ArrayList<PacketDb> result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      PacketDb item = new PacketDb();
      item.id = cursor.getLong(cursor.getColumnIndex(join(Contract.TABLE_NAME, Contract.ID)));

      SessionModel session = new SessionModel();
      session.setKey(cursor.getString(
          cursor.getColumnIndex(join(SessionDb.Contract.TABLE_NAME, SessionDb.Contract.SESSION_KEY))));
      session.setTestCycleId(cursor.getLong(
          cursor.getColumnIndex(join(SessionDb.Contract.TABLE_NAME, SessionDb.Contract.TEST_CYCLE_ID))));

      item.session = session;
      result.add(item);
    }
    return result;
  }

  /**
   * Builds the column alias the queries use, e.g. join("SESSIONS", "session_key") gives
   * "SESSIONS_session_key".
   */
  static String join(String table, String column) {
    return table + "_" + column;
  }

  /**
   * Returns packets whose session has has_issue equal to 1, skipping the packet latestPacketId.
   */
  public static List<PacketDb> queryForPacketsFromIssuedSession(SQLiteDatabase readableDatabase,
      long latestPacketId) {

    Phrase query = Phrase.from(
        "SELECT " +
            "   {packets}.{packet_id} AS {packets}_{packet_id}, " +
            "   {sessions}.{session_key} AS {sessions}_{session_key}, " +
            "   {sessions}.{test_cycle_id} AS {sessions}_{test_cycle_id} " +
            "FROM " +
            "   {packets} INNER JOIN " +
            "   {sessions} " +
            "   ON {packets}.{packet_session_id} = {sessions}.{session_id} " +
            "WHERE " +
            "   {sessions}.{has_issue} = 1 AND " +
            "   {packets}_{packet_id} != ?")
        .put("packets", Contract.TABLE_NAME)
        .put("packet_id", Contract.ID)
        .put("packet_session_id", Contract.SESSION_ID)
        .put("sessions", SessionDb.Contract.TABLE_NAME)
        .put("session_id", SessionDb.Contract.ID)
        .put("session_key", SessionDb.Contract.SESSION_KEY)
        .put("test_cycle_id", SessionDb.Contract.TEST_CYCLE_ID)
        .put("has_issue", SessionDb.Contract.HAS_ISSUE);

    Cursor cursor = readableDatabase.rawQuery(query.format().toString(), new String[]{String.valueOf(latestPacketId)});
    ArrayList<PacketDb> packets = readCursor(cursor);
    cursor.close();
    return packets;
  }

  /**
   * Returns packets whose session has has_issue equal to 0, except packets of session sessionId.
   * Sessions with a NULL has_issue match neither this query nor the issued one, since NULL = 0 is
   * not true in SQL.
   */
  public static List<PacketDb> queryForNotIssuedSessions(SQLiteDatabase readableDatabase,
      long sessionId) {

    Phrase query = Phrase.from(
        "SELECT " +
            "   {packets}.{packet_id} AS {packets}_{packet_id}, " +
            "   {sessions}.{session_key} AS {sessions}_{session_key}, " +
            "   {sessions}.{test_cycle_id} AS {sessions}_{test_cycle_id} " +
            "FROM " +
            "   {packets} INNER JOIN " +
            "   {sessions} " +
            "   ON {packets}.{packet_session_id} = {sessions}.{session_id} " +
            "WHERE " +
            "   {sessions}.{has_issue} = 0 AND " +
            "   {sessions}.{session_id} != ?")
        .put("packets", Contract.TABLE_NAME)
        .put("packet_id", Contract.ID)
        .put("packet_session_id", Contract.SESSION_ID)
        .put("sessions", SessionDb.Contract.TABLE_NAME)
        .put("session_id", SessionDb.Contract.ID)
        .put("session_key", SessionDb.Contract.SESSION_KEY)
        .put("test_cycle_id", SessionDb.Contract.TEST_CYCLE_ID)
        .put("has_issue", SessionDb.Contract.HAS_ISSUE);

    Cursor cursor = readableDatabase.rawQuery(query.format().toString(), new String[]{String.valueOf(sessionId)});
    ArrayList<PacketDb> packets = readCursor(cursor);
    cursor.close();
    return packets;
  }
}
