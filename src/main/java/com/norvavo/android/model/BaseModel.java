package com.norvavo.android.model;

/**
 * Anything a session stores. The type picks the table and the serializers; the weight counts
 * towards closing a packet (Session closes one at a total weight of 50).
 */
public abstract class BaseModel {

  public enum Type {
    CRASH, LOG, CONDITION, FEEDBACK, BUG, ATTACHMENT, SESSION
  }

  /**
   * The row id once read from the database, 0 before.
   */
  long rowId;

  public abstract Type getModelType();

  public abstract long getWeight();

  public long getRowId() {
    return rowId;
  }

  public void setRowId(long rowId) {
    this.rowId = rowId;
  }
}
