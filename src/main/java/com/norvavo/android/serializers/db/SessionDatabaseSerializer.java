/*
 * Maps sessions to SESSIONS rows. toDatabase writes the key, the test cycle id and name, and the
 * initial condition, and marks the row as having no issue. fromDatabase reads these back but not
 * has_issue, so that flag lives only in the table.
 */
package com.norvavo.android.serializers.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvavo.android.db.SessionDb;
import com.norvavo.android.model.SessionModel;

/**
 * SESSIONS rows. A new session has no issue yet (has_issue 0), so the packet queries that filter
 * on has_issue find it.
 */
class SessionDatabaseSerializer implements DatabaseSerializer<SessionModel> {

  @Override
  public ContentValues toDatabase(SessionModel model) {
    ContentValues cv = new ContentValues();
    cv.put(SessionDb.Contract.SESSION_KEY, model.getKey());
    cv.put(SessionDb.Contract.TEST_CYCLE_ID, model.getTestCycleId());
    cv.put(SessionDb.Contract.TEST_CYCLE_NAME, model.getTestCycleName());
    cv.put(SessionDb.Contract.INITIAL_CONDITION, model.getInitialCondition());
    // Any insert or update made with these values sets has_issue back to false.
    cv.put(SessionDb.Contract.HAS_ISSUE, false);
    return cv;
  }

  @Override
  public SessionModel fromDatabase(Cursor cursor) {
    SessionModel model = new SessionModel();
    model.setRowId(Factory.getLong(cursor, SessionDb.Contract.ID, 0L));
    model.setKey(Factory.getString(cursor, SessionDb.Contract.SESSION_KEY));
    // A missing or NULL test cycle id reads as -1, which TestCycle.isValid treats as no test
    // cycle, because only ids above 0 are valid.
    model.setTestCycleId(Factory.getLong(cursor, SessionDb.Contract.TEST_CYCLE_ID, -1L));
    model.setTestCycleName(Factory.getString(cursor, SessionDb.Contract.TEST_CYCLE_NAME));
    model.setInitialCondition(Factory.getString(cursor, SessionDb.Contract.INITIAL_CONDITION));
    return model;
  }
}
