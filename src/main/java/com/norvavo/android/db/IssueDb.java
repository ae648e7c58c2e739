package com.norvavo.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavo.android.model.AbstractAttachmentModel;
import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.serializers.db.DatabaseSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash, feedback and bug rows. The type column tells them apart; the data column holds the
 * fields of the type as JSON. issue_id links a bug's or feedback's rows in IMAGES.
 */
public class IssueDb {

  /**
   * TABLE DEFINITION
   */
  public interface Contract {
    String TABLE_NAME = "ISSUES";

    String ID = "issue_row_id";

    String PACKET_ID = "packet_id";

    String ISSUE_ID = "issue_id";

    String TYPE = "type";

    String TIMESTAMP = "timestamp";

    String DATA = "data";

    String CREATE_TABLE = String.format(
        "CREATE TABLE %s (" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "%s INTEGER, " +
            "%s TEXT, " +
            "%s TEXT, " +
            "%s INTEGER, " +
            "%s TEXT)",
        TABLE_NAME, ID, PACKET_ID, ISSUE_ID, TYPE, TIMESTAMP, DATA);
  }

  /**
   * The packet's issues of one type (CRASH, FEEDBACK or BUG) in the order they were stored. Bugs
   * and feedbacks come with their attachment rows.
   */
  @SuppressWarnings("unchecked")
  public static <T> List<T> query(SQLiteDatabase db, long packetId, BaseModel.Type type) {
    Cursor cursor = db.rawQuery(
        String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? ORDER BY %s",
            Contract.TABLE_NAME, Contract.PACKET_ID, Contract.TYPE, Contract.ID),
        new String[]{ Long.toString(packetId), type.name() });
    List<T> result = new ArrayList<>(cursor.getCount());
    DatabaseSerializer<T> serializer = DatabaseSerializer.Factory.getSerializer(type);
    while (cursor.moveToNext()) {
      T issue = serializer.fromDatabase(cursor);
      if (issue instanceof AbstractAttachmentModel) {
        AbstractAttachmentModel model = (AbstractAttachmentModel) issue;
        for (ImageAttachmentModel attachment
            : ImageAttachmentDb.queryForIssue(db, model.getIssueId())) {
          model.addAttachment(attachment);
        }
      }
      result.add(issue);
    }
    cursor.close();
    return result;
  }
}
