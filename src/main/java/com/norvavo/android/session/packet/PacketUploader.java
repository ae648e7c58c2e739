/*
 * Sends stored message packets to the server and then uploads image attachments, all in one task
 * that trigger queues on the network executor. Each packet is serialized; empty ones are deleted,
 * and others are posted and deleted only when processResponse accepts the reply, which may also
 * store upload URLs from the reply on each issue's attachments. Attachments are merged, uploaded
 * with one shared progress callback per pass and deleted after success, and are skipped when
 * cellular uploads are off and WiFi is disconnected. Sessions are cleaned up in the database at
 * the end of each run.
 */
package com.norvavo.android.session.packet;

import android.util.Log;

import com.norvavo.android.db.DbInterface;
import com.norvavo.android.db.PacketDb;
import com.norvavo.android.executors.NetworkExecutor;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.notification.Notifier;
import com.norvavo.android.protocol.ApiInterface;
import com.norvavo.android.ui.util.PreferencesStore;
import com.norvavo.android.util.FileUploadRequest;
import com.norvavo.android.util.Network;
import com.norvavo.android.util.Protocol;
import com.norvavo.android.util.WifiState;

import javax.inject.Inject;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketUploader {

  static final String TAG = "APPLAUSE_UPLOADER";
  @Inject DbInterface dao;
  @Inject NetworkExecutor executorService;
  @Inject ApiInterface apiInterface;
  @Inject PreferencesStore preferencesStore;

  Network network = new Network();

  public PacketUploader() {
    DaggerInjector.get().inject(this);
  }

  /**
   * Each call queues a separate sendData run on the executor.
   */
  public void trigger() {
    executorService.execute(new PacketSenderRunnable());
  }

  void sendData() {
    List<PacketDb> packets = dao.getPacketsToSend();
    // A packet is deleted only when it is empty or accepted. The loop ends once the query returns
    // no packets, or after a pass in which a send failed: the packets left wait for a later trigger.
    boolean failed = false;
    while (!packets.isEmpty() && !failed) {
      // A failure does not end this pass: the remaining packets in the list are still tried, and
      // only the next query is skipped.
      for (PacketDb packet : packets) {
        Log.d(TAG, "Sending packet " + packet.id + " session_key" + packet.session.getKey());
        JSONObject packetJson = dao.serializePacket(packet);
        // Identity comparison: serializePacket reports a packet without messages by returning the
        // shared EMPTY_PACKET instance.
        if (packetJson == PacketDb.EMPTY_PACKET) {
          Log.d(TAG, "Skipping -- no messages");
          dao.deletePacket(packet.id);
        } else {
          try {
            if (processResponse(apiInterface.messages(packetJson.toString()))) {
              dao.deletePacket(packet.id);
              Log.d(TAG, "Sent: " + packet.id);
            } else {
              failed = true;
            }
          } catch (ApiInterface.ApiException e) {
            Log.d(TAG, "Failed: " + packet.id, e);
            failed = true;
          }
        }
      }
      packets = dao.getPacketsToSend();
    }

    // Attachments and session clean-up run even when a packet send failed.
    sendAttachments();
    dao.cleanUpSessions();
  }

  void sendAttachments() {
    // Attachments go out over any connection when the preference allows cellular uploads;
    // otherwise only while the WiFi state is not DISCONNECTED.
    if (!preferencesStore.uploadViaCellular() &&
        DaggerInjector.get().getWifiState() == WifiState.DISCONNECTED) {
      Log.d(TAG, "WiFi not available: not sending attachments");
      return;
    }

    List<ImageAttachmentModel> attachments = dao.getAttachmentsToUpload();
    // As with packets, a pass in which an upload failed is the last one.
    boolean failed = false;
    while (!attachments.isEmpty() && !failed) {
      if (attachments.size() > 0) {
        for (ImageAttachmentModel attachment : attachments) {
          mergeAttachments(dao, attachment);
        }

        Notifier notifier = DaggerInjector.get().getNotifier();
        notifier.showUploadNotification();

        // The callback is sized by the total file size of this pass; files of 300 and 700 give
        // 1000.
        int size = 0;
        for (ImageAttachmentModel attachment : attachments) {
          size += attachment.getFileSize();
        }
        AttachmentUploadProgress callback = new AttachmentUploadProgress(size);
        for (ImageAttachmentModel attachment : attachments) {
          // Every attachment in the pass is tried even after one fails; the flag only stops the
          // next query.
          failed |= !uploadFile(dao, attachment, callback);
        }
        notifier.cancelUploadNotification();
      }
      attachments = dao.getAttachmentsToUpload();
    }
  }

  /**
   * Returns false and deletes the row when there is no screenshot path. When no merged path is
   * stored, it builds the merged file and saves its path, so a later pass reuses that file instead
   * of merging again.
   */
  boolean mergeAttachments(DbInterface dao, ImageAttachmentModel attachment) {
    if (attachment.getScreenshotPath() == null) {
      dao.deleteAttachment(attachment);
      return false;
    } else if (attachment.getMergedPath() == null) {
      attachment.setMergedPath(attachment.merge().getAbsolutePath());
      dao.updateAttachmentMergePath(attachment);
    } else {
      Log.d(TAG, "Send attachment " + attachment.toString());
    }
    return true;
  }

  /**
   * @return false when the upload failed
   */
  boolean uploadFile(DbInterface dao, ImageAttachmentModel attachment,
      FileUploadRequest.FileUploadProgressCallback callback) {
    try {
      apiInterface.uploadFile(attachment, callback);
      // A delete count of zero is not a failure; only the upload decides the return value.
      if (0 < dao.deleteAttachment(attachment)) {
        Log.d(TAG, "Image deleted " + attachment.getMergedPath());
      }
      return true;
    } catch (ApiInterface.ApiException e) {
      Log.d(TAG, "Image stays " + attachment.getIssueId());
      return false;
    }
  }

  /**
   * True makes the caller delete the packet: OK, after storing any upload URLs, and BAD_SESSION,
   * where the packet is dropped without being retried. INTERNAL_ERROR and every other status keep
   * it for a later trigger.
   */
  boolean processResponse(JSONObject response) {
    Protocol.SC.StatusType responseStatus = retrievePacketResponseStatus(response);
    switch (responseStatus) {
      case OK:
        processUploadUrlKeys(response.optJSONObject("upload_urls"));
        return true;
      case BAD_SESSION:
        return true;
      case INTERNAL_ERROR:
        Log.w(TAG, "Internal server error occurred while trying to send packet " + response);
        return false;
      default:
        Log.e(TAG, "Unexpected status response from the server: " + responseStatus);
        return false;
    }
  }

  /**
   * A reply without a status field is read as INTERNAL_ERROR; a null reply is passed to fromString
   * as null.
   */
  Protocol.SC.StatusType retrievePacketResponseStatus(JSONObject response) {
    if (response == null) {
      return Protocol.SC.StatusType.fromString(null);
    } else {
      return Protocol.SC.StatusType.fromString(
          response.optString("status", Protocol.SC.StatusType.INTERNAL_ERROR.name()));
    }
  }

  /**
   * Accepts either an array of URLs or a single value under the id, which is wrapped into a
   * one-element array; a missing key gives an empty array.
   */
  JSONArray convertUploadUrls(JSONObject uploadUrls, String idString) {
    try {
      if (uploadUrls.get(idString) instanceof JSONArray) {
        return uploadUrls.getJSONArray(idString);
      } else {
        JSONArray array = new JSONArray();
        array.put(uploadUrls.getString(idString));
        return array;
      }
    } catch (JSONException e) {
      return new JSONArray();
    }
  }

  /**
   * URLs are matched to the issue's attachments by position, and only as many as both lists hold:
   * three URLs and two attachments set two, leaving the third URL unused. A URL that cannot be
   * read as a string leaves that attachment unchanged.
   */
  void setUploadUrlForIssue(JSONArray uploadUrls, String idString) {
    List<ImageAttachmentModel> attachments = dao.getAttachmentsForIssue(idString);
    int min = Math.min(uploadUrls.length(), attachments.size());
    for (int i = 0; i < min; i++) {
      ImageAttachmentModel attachment = attachments.get(i);
      try {
        attachment.setUploadUrl(uploadUrls.getString(i));
        dao.setAttachmentUploadUrlForId(attachment);
      } catch (JSONException ignored) {}
    }
  }

  /**
   * Each key is an issue id, and its value holds the upload URLs for that issue's attachments.
   */
  void processUploadUrlKeys(JSONObject uploadUrls) {
    if (uploadUrls == null) {
      return;
    }

    Iterator iterator = uploadUrls.keys();
    while (iterator.hasNext()) {
      String idString = iterator.next().toString();
      JSONArray idUploadUrls = convertUploadUrls(uploadUrls, idString);
      setUploadUrlForIssue(idUploadUrls, idString);
      Log.d(TAG, "Uploaded attachments for message " + idString);
    }
  }

  /**
   * The task queued by trigger; it calls sendData, so a subclass override changes what every
   * trigger does.
   */
  class PacketSenderRunnable implements Runnable {

    @Override public void run() {
      sendData();
    }
  }
}
