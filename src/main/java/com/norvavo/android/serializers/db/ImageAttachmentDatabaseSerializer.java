/*
 * Maps image attachments to IMAGES rows. The issue id links each attachment to its issue, the
 * three file paths and the upload URL are stored as they are, and the attachment type is stored by
 * enum name. fromDatabase builds the model from the screenshot path and then fills in the other
 * columns. A missing text column reads as null.
 */
package com.norvavo.android.serializers.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvavo.android.db.ImageAttachmentDb;
import com.norvavo.android.model.ImageAttachmentModel;

/**
 * IMAGES rows. The row id is read from the "rowid" column that ImageAttachmentDb's queries select;
 * a row read without it keeps 0.
 */
class ImageAttachmentDatabaseSerializer implements DatabaseSerializer<ImageAttachmentModel> {

  @Override
  public ContentValues toDatabase(ImageAttachmentModel model) {
    ContentValues cv = new ContentValues();
    cv.put(ImageAttachmentDb.Contract.ISSUE_ID, model.getIssueId());
    cv.put(ImageAttachmentDb.Contract.SCREENSHOT_PATH, model.getScreenshotPath());
    cv.put(ImageAttachmentDb.Contract.OVERLAY_PATH, model.getOverlayPath());
    cv.put(ImageAttachmentDb.Contract.MERGED_PATH, model.getMergedPath());
    cv.put(ImageAttachmentDb.Contract.UPLOAD_URL, model.getUploadUrl());
    // The enum constant's name is stored so that valueOf in fromDatabase can turn it back;
    // renaming a constant would make existing rows fail to read.
    cv.put(ImageAttachmentDb.Contract.ISSUE_TYPE, model.getType().name());
    return cv;
  }

  @Override
  public ImageAttachmentModel fromDatabase(Cursor cursor) {
    String path = Factory.getString(cursor, ImageAttachmentDb.Contract.SCREENSHOT_PATH);
    // The screenshot path goes to the constructor and is null when the column is absent.
    ImageAttachmentModel model = new ImageAttachmentModel(path);
    model.setRowId(Factory.getLong(cursor, ImageAttachmentDb.Contract.ID, 0L));
    model.setIssueId(Factory.getString(cursor, ImageAttachmentDb.Contract.ISSUE_ID));
    model.setOverlayPath(Factory.getString(cursor, ImageAttachmentDb.Contract.OVERLAY_PATH));
    model.setMergedPath(Factory.getString(cursor, ImageAttachmentDb.Contract.MERGED_PATH));
    model.setUploadUrl(Factory.getString(cursor, ImageAttachmentDb.Contract.UPLOAD_URL));
    String type = Factory.getString(cursor, ImageAttachmentDb.Contract.ISSUE_TYPE);
    if (type != null) {
      // valueOf throws IllegalArgumentException for text that names no constant; a NULL column
      // leaves the model's own default type.
      model.setType(ImageAttachmentModel.Type.valueOf(type));
    }
    return model;
  }
}
