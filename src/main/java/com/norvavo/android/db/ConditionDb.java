/*
 * Defines the CONDITIONS table and reads it back. queryForPacket selects one packet's rows by
 * packet_id and sorts them by the autoincrement ID, so they come out in insertion order. It turns
 * each row into a ConditionModel through the CONDITION database serializer, then closes the
 * cursor.
 */
package com.norvavo.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.ConditionModel;
import com.norvavo.android.serializers.db.DatabaseSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Condition rows (device state snapshots as JSON), each tagged with the packet that was open when
 * it was stored.
 */
public class ConditionDb {

  /**
   * TABLE DEFINITION
   */
  public interface Contract {
    String TABLE_NAME = "CONDITIONS";

    String ID = "condition_id";

    String PACKET_ID = "packet_id";

    String TIMESTAMP = "timestamp";

    String DATA = "data";

    /**
     * Built once when the interface is loaded. The four columns are the row id, the owning packet,
     * the time stored and the condition JSON as text.
     */
    String CREATE_TABLE = String.format(
        "CREATE TABLE %s (" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "%s INTEGER, " +
            "%s INTEGER, " +
            "%s TEXT)",
        TABLE_NAME, ID, PACKET_ID, TIMESTAMP, DATA);
  }

  /**
   * The packet's conditions in the order they were stored.
   */
  public static List<ConditionModel> queryForPacket(SQLiteDatabase db, long packetId) {
    // The packet id is bound as a string argument rather than spliced into the SQL. A packet with
    // no rows gives an empty list.
    Cursor cursor = db.rawQuery(
        String.format("SELECT * FROM %s WHERE %s = ? ORDER BY %s",
            Contract.TABLE_NAME, Contract.PACKET_ID, Contract.ID),
        new String[]{ Long.toString(packetId) });
    // getCount sizes the list up front, so adding the rows never has to grow it.
    List<ConditionModel> result = new ArrayList<>(cursor.getCount());
    DatabaseSerializer<ConditionModel> serializer =
        DatabaseSerializer.Factory.getSerializer(BaseModel.Type.CONDITION);
    while (cursor.moveToNext()) {
      result.add(serializer.fromDatabase(cursor));
    }
    cursor.close();
    return result;
  }
}
