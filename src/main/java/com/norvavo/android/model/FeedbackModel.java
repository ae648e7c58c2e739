package com.norvavo.android.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * General feedback: a text, a star rating (0 until one is given) and tags. Its attachments count
 * only while includeAttachment is set.
 */
public class FeedbackModel extends AbstractAttachmentModel {

  String feedback = "";
  int rating = 0;
  List<String> tags = new ArrayList<>();
  boolean includeAttachment = true;

  @Override
  public Type getModelType() {
    return Type.FEEDBACK;
  }

  /**
   * A copy that later edits and clear() of this model leave alone.
   */
  @Override
  public FeedbackModel clone() {
    FeedbackModel copy = new FeedbackModel();
    copyTo(copy);
    copy.feedback = feedback;
    copy.rating = rating;
    copy.tags = new ArrayList<>(tags);
    copy.includeAttachment = includeAttachment;
    return copy;
  }

  @Override
  public void clear() {
    super.clear();
    feedback = "";
    rating = 0;
    tags.clear();
    includeAttachment = true;
  }

  /**
   * Empty when the attachment is left out, so none is stored or sent.
   */
  @Override
  public List<ImageAttachmentModel> getAttachments() {
    return includeAttachment ? super.getAttachments() : Collections.<ImageAttachmentModel>emptyList();
  }

  public String getFeedback() {
    return feedback;
  }

  public void setFeedback(String feedback) {
    this.feedback = feedback == null ? "" : feedback;
  }

  public int getRating() {
    return rating;
  }

  public void setRating(int rating) {
    this.rating = rating;
  }

  public List<String> getTags() {
    return tags;
  }

  /**
   * A null array adds nothing.
   */
  public void addTags(String[] newTags) {
    if (newTags != null) {
      tags.addAll(Arrays.asList(newTags));
    }
  }

  public boolean isIncludeAttachment() {
    return includeAttachment;
  }

  public void setIncludeAttachment(boolean includeAttachment) {
    this.includeAttachment = includeAttachment;
  }
}
