/*
 * Declares the storage operations the SDK uses for sessions, packets, stored models and image
 * attachments; Dao implements them over SQLite. In Dao the calls share state: startNewSession and
 * startNewPacket set the current session and packet that put, updateCurrentSessionKey and
 * updateTestCycle then use.
 */
package com.norvavo.android.db;

import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.model.SessionModel;
import com.norvavo.android.session.TestCycle;

import java.util.List;

import org.json.JSONObject;

public interface DbInterface {

  public long startNewSession(String key, String condition);

  public long updateCurrentSessionKey(String sessionKey);

  public List<SessionModel> getLocalSessions();

  void updateLocalSession(SessionModel model);

  public long deletePacket(final long packetId);

  public int cleanUpSessions();

  public JSONObject serializePacket(PacketDb packet);

  public SessionModel getCurrentSession();

  TestCycle getCurrentTestCycle();

  public long updateTestCycle(TestCycle cycle);

  public long setAttachmentUploadUrlForId(ImageAttachmentModel model);

  public List<ImageAttachmentModel> getAttachmentsToUpload();

  public List<ImageAttachmentModel> getAttachmentsForIssue(String issueId);

  long updateAttachmentMergePath(ImageAttachmentModel model);

  public long deleteAttachment(ImageAttachmentModel model);

  List<PacketDb> getPacketsToSend();

  List<PacketDb> getPacketsFromIssuedSessions();

  List<PacketDb> getPacketsFromNonIssueSession();

  /**
   * Dispatches on the model's type. In Dao it returns the inserted row id, or -1 for an unhandled
   * type.
   */
  long put(BaseModel model);

  long startNewPacket();
}
