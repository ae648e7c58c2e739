package com.norvavo.android.serializers.net;

import com.norvavo.android.model.AbstractAttachmentModel;
import com.norvavo.android.model.ImageAttachmentModel;

import org.json.JSONArray;

/**
 * The attachment kinds of an issue ("IMAGE", "VIDEO"), in the order the server's upload URLs for
 * the issue pair with them.
 */
class AttachmentsNetworkSerializer {

  static JSONArray toNetwork(AbstractAttachmentModel model) {
    JSONArray attachments = new JSONArray();
    for (ImageAttachmentModel attachment : model.getAttachments()) {
      attachments.put(attachment.getType().name());
    }
    return attachments;
  }
}
