package com.norvavo.android.model;

import com.norvavo.android.util.Strings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An issue that carries attachments (a bug or a feedback). The issue id ties the attachment rows
 * to the issue row, and the server's upload URLs come back under it. Issues weigh 50, so storing one
 * closes the packet and starts an upload.
 */
public abstract class AbstractAttachmentModel extends BaseModel {

  public static final int ATTACHMENTS_LIMIT = 5;

  String issueId = Strings.randomString();
  long timestamp = System.currentTimeMillis();
  /**
   * Attachments are added from the image executor while the screen reads them.
   */
  List<ImageAttachmentModel> attachments = new CopyOnWriteArrayList<>();

  @Override
  public long getWeight() {
    return 50L;
  }

  public String getIssueId() {
    return issueId;
  }

  public void setIssueId(String issueId) {
    this.issueId = issueId;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public List<ImageAttachmentModel> getAttachments() {
    return attachments;
  }

  public void addAttachment(ImageAttachmentModel attachment) {
    attachments.add(attachment);
  }

  /**
   * Attachments are matched by their screenshot path, so a copy that came back from the editor
   * finds its original. The removed attachment's files are deleted.
   */
  public void removeAttachment(ImageAttachmentModel attachment) {
    if (attachments.remove(attachment)) {
      attachment.deleteFiles();
    }
  }

  /**
   * Puts the edited copy (e.g. with a new overlay) in place of the attachment with the same
   * screenshot path.
   */
  public void updateAttachment(ImageAttachmentModel attachment) {
    int index = attachments.indexOf(attachment);
    if (index >= 0) {
      attachments.set(index, attachment);
    }
  }

  public void clearAttachments() {
    attachments.clear();
  }

  public boolean isBelowLimit() {
    return attachments.size() < ATTACHMENTS_LIMIT;
  }

  /**
   * Starts a new issue: a new id and time, no attachments. The files stay, because a clone that
   * was handed to the session still refers to them.
   */
  public void clear() {
    issueId = Strings.randomString();
    timestamp = System.currentTimeMillis();
    attachments.clear();
  }

  /**
   * Copies the issue fields into a clone, each attachment as its own copy.
   */
  void copyTo(AbstractAttachmentModel copy) {
    copy.rowId = rowId;
    copy.issueId = issueId;
    copy.timestamp = timestamp;
    copy.attachments = new CopyOnWriteArrayList<>();
    for (ImageAttachmentModel attachment : attachments) {
      copy.attachments.add(new ImageAttachmentModel(attachment));
    }
  }
}
