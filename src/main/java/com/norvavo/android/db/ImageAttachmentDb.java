/*
 * Reads image attachment rows from the IMAGES table and turns them into ImageAttachmentModel
 * objects through the ATTACHMENT database serializer. Both queries fill table and column names
 * into a Phrase template and pass values as bound arguments, and cursorToList reads each cursor to
 * its end and closes it.
 */
package com.norvavo.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.serializers.db.DatabaseSerializer;

import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

public class ImageAttachmentDb {

  static final int QUERY_LIMIT = 50;

  public static List<ImageAttachmentModel> queryForIssue(SQLiteDatabase db, String issueId) {
    // rowid is selected explicitly because SELECT * does not return SQLite's implicit rowid
    // column.
    Phrase sql = Phrase.from(
        "SELECT    {id},    * FROM    {images} WHERE    {issue_id} = ?");
    sql.put("id", Contract.ID);
    sql.put("images", Contract.TABLE_NAME);
    sql.put("issue_id", Contract.ISSUE_ID);
    return cursorToList(db.rawQuery(sql.format().toString(), new String[]{ issueId }));
  }

  public static List<ImageAttachmentModel> queryForAttachmentsToUpload(SQLiteDatabase db) {
    Phrase sql = Phrase.from(
        "SELECT    {id},    * FROM    {images} WHERE    {upload_url} IS NOT NULL LIMIT ?");
    sql.put("id", Contract.ID);
    sql.put("images", Contract.TABLE_NAME);
    sql.put("upload_url", Contract.UPLOAD_URL);
    // The limit is bound as a string argument, so each call returns at most QUERY_LIMIT rows, 50
    // here.
    return cursorToList(db.rawQuery(sql.format().toString(),
        new String[]{ String.valueOf(QUERY_LIMIT) }));
  }

  static List<ImageAttachmentModel> cursorToList(Cursor cursor) {
    List<ImageAttachmentModel> list = new ArrayList<ImageAttachmentModel>();
    DatabaseSerializer serializer = DatabaseSerializer.Factory.getSerializer(BaseModel.Type.ATTACHMENT);
    while (cursor.moveToNext()) {
      list.add((ImageAttachmentModel) serializer.fromDatabase(cursor));
    }
    // Closed here after the last row, so callers get a plain list and must not reuse the cursor.
    cursor.close();
    return list;
  }

  public interface Contract {
    public static final String QUERY_ALL
        = "SELECT * FROM " + Contract.TABLE_NAME + " LIMIT " + QUERY_LIMIT + ";";
    /**
     * rowid is SQLite's implicit column, not declared in CREATE_TABLE; Dao's updates and deletes
     * match on it through getRowId().
     */
    public static final String ID = "rowid";
    public static final String TABLE_NAME = "IMAGES";
    public static final String ISSUE_ID = "issue_id";
    public static final String SCREENSHOT_PATH = "screenshot_path";
    public static final String OVERLAY_PATH = "overlay_path";
    public static final String MERGED_PATH = "merged_path";
    public static final String UPLOAD_URL = "upload_url";
    public static final String ISSUE_TYPE = "type";
    /**
     * Six TEXT columns and no declared primary key, so rows are told apart only by the implicit
     * rowid.
     */
    public static final String CREATE_TABLE = String.format("CREATE TABLE %s " +
            "(%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
        TABLE_NAME, ISSUE_ID, SCREENSHOT_PATH, OVERLAY_PATH, MERGED_PATH, UPLOAD_URL, ISSUE_TYPE);
  }
}
