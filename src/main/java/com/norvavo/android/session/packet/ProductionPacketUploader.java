/*
 * Sends only the packets of sessions that have issues, in a single pass, and deletes the packets
 * of all other sessions without sending them. A failed send leaves that packet for a later trigger
 * but does not stop the others; attachments and session clean-up then follow as in the parent.
 */
package com.norvavo.android.session.packet;

import android.util.Log;

import com.norvavo.android.db.PacketDb;
import com.norvavo.android.protocol.ApiInterface;

import java.util.List;

import org.json.JSONObject;

public class ProductionPacketUploader extends PacketUploader {

  /**
   * Unlike the parent, the query is not repeated, so packets created during this run wait for the
   * next trigger.
   */
  @Override void sendData() {
    List<PacketDb> packets = dao.getPacketsFromIssuedSessions();

    for (PacketDb packet : packets) {
      Log.d(TAG, "Sending packet " + packet.id + " session_key" + packet.session.getKey());
      JSONObject packetJson = dao.serializePacket(packet);
      if (packetJson == PacketDb.EMPTY_PACKET) {
        Log.d(TAG, "Skipping -- no messages");
        dao.deletePacket(packet.id);
      } else {
        try {
          if (processResponse(apiInterface.messages(packetJson.toString()))) {
            dao.deletePacket(packet.id);
            Log.d(TAG, "Sent: " + packet.id);
          }
        } catch (ApiInterface.ApiException e) {
          Log.d(TAG, "Failed: " + packet.id, e);
        }
      }
    }

    // packets of sessions without issues are discarded in production
    packets = dao.getPacketsFromNonIssueSession();

    for (PacketDb packet : packets) {
      dao.deletePacket(packet.id);
      Log.d(TAG, "Prod deleted: " + packet.id);
    }

    sendAttachments();
    dao.cleanUpSessions();
  }
}
