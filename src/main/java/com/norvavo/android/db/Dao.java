/*
 * Stores SDK data in SQLite through the writable database from DbHelper, tracking the current
 * session and packet in two fields. startNewSession inserts a session row and then a packet row.
 * Each later put tags its log, condition or issue row with currentPacketId, and issues also flag
 * the current session with has_issue. serializePacket gathers a packet's rows, converts them to
 * network messages and builds the JSON payload; deletePacket removes the packet's rows.
 * Attachments link to issues by issue id, not by packet.
 */
package com.norvavo.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvavo.android.messages.BaseMessage;
import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.BugModel;
import com.norvavo.android.model.ConditionModel;
import com.norvavo.android.model.CrashModel;
import com.norvavo.android.model.FeedbackModel;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.model.LogModel;
import com.norvavo.android.model.SessionModel;
import com.norvavo.android.protocol.JsonUtils;
import com.norvavo.android.serializers.db.DatabaseSerializer;
import com.norvavo.android.serializers.net.BugNetworkSerializer;
import com.norvavo.android.serializers.net.ConditionNetworkSerializer;
import com.norvavo.android.serializers.net.CrashNetworkSerializer;
import com.norvavo.android.serializers.net.FeedbackNetworkSerializer;
import com.norvavo.android.serializers.net.LogNetworkSerializer;
import com.norvavo.android.session.TestCycle;
import com.norvavo.android.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dao implements DbInterface {
  DbHelper dbHelper;
  SQLiteDatabase sqLiteDatabase;
  /**
   * Row id of the current session. It stays 0 until startNewSession runs, so session updates made
   * before then match session_id 0.
   */
  long sessionId;
  /**
   * Stays -1 until startNewPacket runs, so rows put before that are stored with packet_id -1.
   */
  long currentPacketId = -1;

  public Dao(Context context, String apiKey) {
    dbHelper = new DbHelper(context, apiKey);
    // Opened once here, which runs DbHelper's onCreate or onUpgrade when needed; every method then
    // uses this handle.
    sqLiteDatabase = dbHelper.getWritableDatabase();
  }

  @Override
  public long startNewSession(String sessionKey, String initialCondition) {
    SessionModel session = new SessionModel();
    session.setKey(sessionKey);
    session.setInitialCondition(initialCondition);
    // -1 means no test cycle; serializePacket writes ut_test_cycle_id only for ids above 0.
    session.setTestCycleId(-1L);
    // sessionId must be set before startNewPacket, because the packet row is built from it.
    sessionId = putSession(session);
    return startNewPacket();
  }

  @Override
  public long startNewPacket() {
    ContentValues packet = PacketDb.build(sessionId);
    // SQLiteDatabase.insert returns -1 on failure, and that value then becomes the packet id
    // stamped on later rows.
    currentPacketId = sqLiteDatabase.insert("PACKETS", null, packet);
    return currentPacketId;
  }

  @Override
  public long updateCurrentSessionKey(String sessionKey) {
    ContentValues cv = new ContentValues();
    cv.put("session_key", sessionKey);
    // Returns the number of session rows changed: 1 when the current session exists, 0 otherwise.
    return sqLiteDatabase.update("SESSIONS", cv, "session_id=?", new String[]{ Long.toString(sessionId) });
  }

  @Override
  public List<SessionModel> getLocalSessions() {
    return SessionDb.queryForLocalSessions(sqLiteDatabase);
  }

  @Override
  public void updateLocalSession(SessionModel session) {
    SessionDb.updateLocalSession(sqLiteDatabase, session);
  }

  /**
   * Messages come in a fixed order: logs, conditions, crashes, feedback, then bugs, each converted
   * by its own network serializer.
   */
  List<BaseMessage> getMessages(long packetId) {
    List<BaseMessage> messages = new ArrayList<>();

    for (LogModel logModel : getLogs(packetId)) {
      messages.add(LogNetworkSerializer.toNetwork(logModel));
    }

    for (ConditionModel conditionModel : getConditions(packetId)) {
      messages.add(ConditionNetworkSerializer.toNetwork(conditionModel));
    }

    for (CrashModel crashModel : getCrashes(packetId)) {
      messages.add(CrashNetworkSerializer.toNetwork(crashModel));
    }

    for (FeedbackModel crashModel : getFeedbacks(packetId)) {
      messages.add(FeedbackNetworkSerializer.toNetwork(crashModel));
    }

    for (BugModel crashModel : getBugs(packetId)) {
      messages.add(BugNetworkSerializer.toNetwork(crashModel));
    }

    return messages;
  }

  List<FeedbackModel> getFeedbacks(long packetId) {
    return IssueDb.query(sqLiteDatabase, packetId, BaseModel.Type.FEEDBACK);
  }

  List<BugModel> getBugs(long packetId) {
    return IssueDb.query(sqLiteDatabase, packetId, BaseModel.Type.BUG);
  }

  @Override
  public long deletePacket(final long packetId) {
    // Returns the total rows deleted across PACKETS, LOGS, ISSUES and CONDITIONS. For example, one
    // packet row, three logs and one crash give 5.
    return
        sqLiteDatabase.delete("PACKETS", "packet_id = ?", new String[]{Long.toString(packetId)}) +
            sqLiteDatabase.delete("LOGS", "packet_id = ?", new String[]{ Long.toString(packetId) }) +
            sqLiteDatabase.delete("ISSUES", "packet_id = ?", new String[]{ Long.toString(packetId) }) +
            sqLiteDatabase.delete("CONDITIONS", "packet_id = ?", new String[]{ Long.toString(packetId) });
  }

  @Override
  public int cleanUpSessions() {
    return SessionDb.removeAloneSessions(sqLiteDatabase);
  }

  @Override
  public JSONObject serializePacket(PacketDb packet) {
    JSONObject obj = new JSONObject();
    JsonUtils.safePut(obj, "session_key", packet.session.getKey());

    // Test cycle ids of 0 or below, such as the -1 set by startNewSession, are left out of the
    // payload.
    if (packet.session.getTestCycleId() > 0L) {
      JsonUtils.safePut(obj, "ut_test_cycle_id",
          packet.session.getTestCycleId());
    }

    JsonUtils.safePut(obj, "packet_id", packet.id);
    JSONArray messages = new JSONArray();
    JsonUtils.safePut(obj, "messages", messages);
    List<BaseMessage> messageList = getMessages(packet.id);
    // With no stored messages, the shared EMPTY_PACKET is returned, and the session_key and
    // packet_id already put into obj are dropped.
    if (messageList.size() == 0) {
      return PacketDb.EMPTY_PACKET;
    }
    for (BaseMessage msg : messageList) {
      messages.put(msg.toJson());
    }
    return obj;
  }

  @Override
  public SessionModel getCurrentSession() {
    return SessionDb.queryForSession(sqLiteDatabase, sessionId);
  }

  @Override
  public TestCycle getCurrentTestCycle() {
    SessionModel session = getCurrentSession();
    // Needs the current session row to exist, since getCurrentSession's result is used directly.
    return new TestCycle(session.getTestCycleId(), session.getTestCycleName());
  }

  @Override
  public long updateTestCycle(TestCycle cycle) {
    ContentValues cv = new ContentValues();
    cv.put("test_cycle_id", cycle.getId());
    cv.put("test_cycle_name", cycle.getName());
    return sqLiteDatabase.update("SESSIONS", cv, "session_id=?", new String[]{ Long.toString(sessionId) });
  }

  @Override
  public long setAttachmentUploadUrlForId(ImageAttachmentModel model) {
    ContentValues cv = new ContentValues();
    cv.put(ImageAttachmentDb.Contract.UPLOAD_URL, model.getUploadUrl());
    return sqLiteDatabase.update(ImageAttachmentDb.Contract.TABLE_NAME,
        cv, ImageAttachmentDb.Contract.ID + "=?",
        new String[]{ Long.toString(model.getRowId()) });
  }

  @Override
  public List<ImageAttachmentModel> getAttachmentsToUpload() {
    return ImageAttachmentDb.queryForAttachmentsToUpload(sqLiteDatabase);
  }

  @Override
  public long updateAttachmentMergePath(ImageAttachmentModel model) {
    ContentValues cv = new ContentValues();
    cv.put(ImageAttachmentDb.Contract.MERGED_PATH, model.getMergedPath());
    return sqLiteDatabase.update(ImageAttachmentDb.Contract.TABLE_NAME,
        cv, ImageAttachmentDb.Contract.ID + "=?",
        new String[]{ Long.toString(model.getRowId()) });
  }

  public List<LogModel> getLogs(long packetId) {
    return LogDb.queryForPacket(sqLiteDatabase, packetId);
  }

  @Override
  public List<ImageAttachmentModel> getAttachmentsForIssue(String issueId) {
    return ImageAttachmentDb.queryForIssue(sqLiteDatabase, issueId);
  }

  @Override
  public long deleteAttachment(ImageAttachmentModel model) {
    int res = sqLiteDatabase.delete(
        ImageAttachmentDb.Contract.TABLE_NAME,
        ImageAttachmentDb.Contract.ID + "=?",
        new String[]{ Long.toString(model.getRowId()) });
    // Files are removed after the row delete whatever its count, so the model's files go even when
    // no row matched.
    model.deleteFiles();
    return res;
  }

  public List<ConditionModel> getConditions(long packetId) {
    return ConditionDb.queryForPacket(sqLiteDatabase, packetId);
  }

  public List<CrashModel> getCrashes(long packetId) {
    return IssueDb.query(sqLiteDatabase, packetId, BaseModel.Type.CRASH);
  }

  @Override
  public List<PacketDb> getPacketsToSend() {
    return PacketDb.queryForSessionsToSend(sqLiteDatabase, currentPacketId);
  }

  @Override
  public List<PacketDb> getPacketsFromIssuedSessions() {
    return PacketDb.queryForPacketsFromIssuedSession(sqLiteDatabase, currentPacketId);
  }

  @Override
  public List<PacketDb> getPacketsFromNonIssueSession() {
    return PacketDb.queryForNotIssuedSessions(sqLiteDatabase, sessionId);
  }

  public PacketDb getCurrentPacket() {
    return PacketDb.queryForPacket(sqLiteDatabase, currentPacketId);
  }

  @Override
  public long put(BaseModel model) {
    // Each cast follows the model's own type tag, so getModelType must match the concrete class.
    // Any other type returns -1 without writing.
    switch (model.getModelType()) {
      case CRASH:
        return putCrash((CrashModel) model);
      case LOG:
        return putLog((LogModel) model);
      case CONDITION:
        return putCondition((ConditionModel) model);
      case FEEDBACK:
        return putFeedback((FeedbackModel) model);
      case BUG:
        return putBug((BugModel) model);
      case ATTACHMENT:
        return putAttachment((ImageAttachmentModel) model);
      case SESSION:
        return putSession((SessionModel) model);
      default:
        return -1;
    }
  }

  long putFeedback(FeedbackModel model) {
    ContentValues cv = DatabaseSerializer.Factory
        .getSerializer(BaseModel.Type.FEEDBACK)
        .toDatabase(model);
    // Stamping the current packet here is what lets deletePacket remove this issue along with its
    // packet.
    cv.put("packet_id", currentPacketId);
    long id = sqLiteDatabase.insert("ISSUES", null, cv);
    // Each attachment takes the issue's id before insert, and that id is what links the IMAGES row
    // to this issue.
    for (ImageAttachmentModel image : model.getAttachments()) {
      image.setIssueId(model.getIssueId());
      putAttachment(image);
    }
    // Runs whatever the insert returned, marking the current session as having an issue.
    setSessionThatHasIssue();
    return id;
  }

  long putBug(BugModel model) {
    ContentValues cv = DatabaseSerializer.Factory
        .getSerializer(BaseModel.Type.BUG)
        .toDatabase(model);
    cv.put("packet_id", currentPacketId);
    long id = sqLiteDatabase.insert("ISSUES", null, cv);

    for (ImageAttachmentModel image : model.getAttachments()) {
      image.setIssueId(model.getIssueId());
      putAttachment(image);
    }
    setSessionThatHasIssue();
    return id;
  }

  long putCrash(CrashModel model) {
    ContentValues cv = DatabaseSerializer.Factory
        .getSerializer(BaseModel.Type.CRASH)
        .toDatabase(model);
    cv.put("packet_id", currentPacketId);
    // Crashes get a random issue_id here, while feedback and bugs use the model's own getIssueId()
    // to link their attachments.
    cv.put("issue_id", Strings.randomString());
    long id = sqLiteDatabase.insert("ISSUES", null, cv);
    setSessionThatHasIssue();
    return id;
  }

  void setSessionThatHasIssue() {
    ContentValues cv = new ContentValues();
    // Keyed by sessionId, so it marks whichever session startNewSession last created.
    cv.put("has_issue", true);
    sqLiteDatabase.update("SESSIONS", cv,
        "session_id=?",
        new String[]{ Long.toString(sessionId) });
  }

  long putAttachment(ImageAttachmentModel model) {
    ContentValues cv = DatabaseSerializer.Factory
        .getSerializer(BaseModel.Type.ATTACHMENT)
        .toDatabase(model);
    // Attachment rows get no packet_id; they are found later by issue id or by a set upload URL.
    return sqLiteDatabase.insert(ImageAttachmentDb.Contract.TABLE_NAME, null, cv);
  }

  long putSession(SessionModel model) {
    ContentValues cv = DatabaseSerializer.Factory
        .getSerializer(BaseModel.Type.SESSION)
        .toDatabase(model);
    // The returned row id becomes sessionId in startNewSession; session rows carry no packet id.
    return sqLiteDatabase.insert("SESSIONS", null, cv);
  }

  long putCondition(ConditionModel model) {
    ContentValues cv = DatabaseSerializer.Factory
        .getSerializer(BaseModel.Type.CONDITION)
        .toDatabase(model);
    cv.put("packet_id", currentPacketId);
    return sqLiteDatabase.insert("CONDITIONS", null, cv);
  }

  long putLog(LogModel model) {
    ContentValues cv = DatabaseSerializer.Factory
        .getSerializer(BaseModel.Type.LOG)
        .toDatabase(model);
    cv.put("packet_id", currentPacketId);
    return sqLiteDatabase.insert("LOGS", null, cv);
  }
}
