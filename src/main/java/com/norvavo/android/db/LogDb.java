/*
 * Defines the LOGS table and reads back one packet's logs. queryForPacket filters by packet_id and
 * orders by the autoincrement log_id, so logs return in the order they were inserted. It maps each
 * row to a LogModel with the LOG database serializer before closing the cursor.
 */
package com.norvavo.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.LogModel;
import com.norvavo.android.serializers.db.DatabaseSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Log rows, each tagged with the packet that was open when it was stored.
 */
public class LogDb {

  /**
   * TABLE DEFINITION
   */
  public interface Contract {
    String TABLE_NAME = "LOGS";

    String ID = "log_id";

    String PACKET_ID = "packet_id";

    String TIMESTAMP = "timestamp";

    String LEVEL = "level";

    String TAG = "tag";

    String MESSAGE = "message";

    String DEBUG_INFO = "debug_info";

    /**
     * Seven columns: the row id, the owning packet and the timestamp as integers, then level, tag,
     * message and debug info, all stored as TEXT.
     */
    String CREATE_TABLE = String.format(
        "CREATE TABLE %s (" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "%s INTEGER, " +
            "%s INTEGER, " +
            "%s TEXT, " +
            "%s TEXT, " +
            "%s TEXT, " +
            "%s TEXT)",
        TABLE_NAME, ID, PACKET_ID, TIMESTAMP, LEVEL, TAG, MESSAGE, DEBUG_INFO);
  }

  /**
   * The packet's logs in the order they were stored.
   */
  public static List<LogModel> queryForPacket(SQLiteDatabase db, long packetId) {
    // Binding packetId as a query argument keeps it out of the SQL text. An unknown packet simply
    // yields an empty list.
    Cursor cursor = db.rawQuery(
        String.format("SELECT * FROM %s WHERE %s = ? ORDER BY %s",
            Contract.TABLE_NAME, Contract.PACKET_ID, Contract.ID),
        new String[]{ Long.toString(packetId) });
    List<LogModel> result = new ArrayList<>(cursor.getCount());
    DatabaseSerializer<LogModel> serializer =
        DatabaseSerializer.Factory.getSerializer(BaseModel.Type.LOG);
    while (cursor.moveToNext()) {
      result.add(serializer.fromDatabase(cursor));
    }
    cursor.close();
    return result;
  }
}
