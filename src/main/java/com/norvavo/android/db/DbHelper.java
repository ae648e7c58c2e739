/*
 * Opens a SQLite database named after the API key, so each key gets its own database, at schema
 * version 5. onCreate builds six tables from their Contract statements, and onUpgrade drops them
 * by hard-coded name before calling onCreate again.
 */
package com.norvavo.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

  public DbHelper(Context context, String apiKey) {
    super(context,
        apiKey,
        null, 5);
  }
  
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(LogDb.Contract.CREATE_TABLE);
    db.execSQL(SessionDb.Contract.CREATE_TABLE);
    db.execSQL(IssueDb.Contract.CREATE_TABLE);
    db.execSQL(ImageAttachmentDb.Contract.CREATE_TABLE);
    db.execSQL(ConditionDb.Contract.CREATE_TABLE);
    db.execSQL(PacketDb.Contract.CREATE_TABLE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drops all tables and recreates them; stored data is lost.
    db.execSQL(dropTable("LOGS"));
    db.execSQL(dropTable("SESSIONS"));
    db.execSQL(dropTable("ISSUES"));
    db.execSQL(dropTable("IMAGES"));
    db.execSQL(dropTable("CONDITIONS"));
    db.execSQL(dropTable("PACKETS"));

    onCreate(db);
  }

  /**
   * Names passed here must match the Contract table names. Otherwise an old table survives and a
   * plain CREATE TABLE, such as ImageAttachmentDb's, then fails.
   */
  public String dropTable(String name) {
    return "DROP TABLE IF EXISTS " + name;
  }

}
