package com.norvavo.android.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvavo.android.log.LibLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * A screenshot, photo or screen recording attached to an issue. An image may carry an overlay (the
 * user's drawing, a transparent PNG of its own); merge() puts the two into the file that is
 * uploaded. Two attachments are equal when they have the same screenshot path.
 */
public class ImageAttachmentModel extends BaseModel implements Parcelable {

  static final String TAG = "ImageAttachmentModel";

  public enum Type {
    IMAGE, VIDEO;

    /**
     * VIDEO for a screen recording's file (.mp4, .3gp, .webm, .mkv), IMAGE otherwise.
     */
    public static Type fromPath(String path) {
      String lower = path == null ? "" : path.toLowerCase(Locale.US);
      if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".webm")
          || lower.endsWith(".mkv")) {
        return VIDEO;
      }
      return IMAGE;
    }
  }

  Type type;
  String screenshotPath;
  String overlayPath;
  String mergedPath;
  String uploadUrl;
  String issueId;

  public ImageAttachmentModel(String screenshotPath) {
    this.screenshotPath = screenshotPath;
    this.type = Type.fromPath(screenshotPath);
  }

  public ImageAttachmentModel(ImageAttachmentModel other) {
    this.rowId = other.rowId;
    this.type = other.type;
    this.screenshotPath = other.screenshotPath;
    this.overlayPath = other.overlayPath;
    this.mergedPath = other.mergedPath;
    this.uploadUrl = other.uploadUrl;
    this.issueId = other.issueId;
  }

  ImageAttachmentModel(Parcel in) {
    rowId = in.readLong();
    type = Type.valueOf(in.readString());
    screenshotPath = in.readString();
    overlayPath = in.readString();
    mergedPath = in.readString();
    uploadUrl = in.readString();
    issueId = in.readString();
  }

  @Override
  public BaseModel.Type getModelType() {
    return BaseModel.Type.ATTACHMENT;
  }

  /**
   * Attachments travel with their issue and add no weight of their own.
   */
  @Override
  public long getWeight() {
    return 0L;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public String getScreenshotPath() {
    return screenshotPath;
  }

  public File getScreenshotFile() {
    return screenshotPath == null ? null : new File(screenshotPath);
  }

  public String getOverlayPath() {
    return overlayPath;
  }

  /**
   * Null while no overlay has been drawn.
   */
  public File getOverlayFile() {
    return overlayPath == null ? null : new File(overlayPath);
  }

  public void setOverlayPath(String overlayPath) {
    this.overlayPath = overlayPath;
  }

  public String getMergedPath() {
    return mergedPath;
  }

  public void setMergedPath(String mergedPath) {
    this.mergedPath = mergedPath;
  }

  public String getUploadUrl() {
    return uploadUrl;
  }

  public void setUploadUrl(String uploadUrl) {
    this.uploadUrl = uploadUrl;
  }

  public String getIssueId() {
    return issueId;
  }

  public void setIssueId(String issueId) {
    this.issueId = issueId;
  }

  /**
   * The file to upload: the merged one once merge() has run, else the screenshot.
   */
  public File getUploadFile() {
    return mergedPath != null ? new File(mergedPath) : getScreenshotFile();
  }

  /**
   * The size in bytes of the file to upload, 0 when it is missing.
   */
  public int getFileSize() {
    File file = getUploadFile();
    return file == null ? 0 : (int) file.length();
  }

  /**
   * Draws the overlay over the screenshot, scaled to its size, and writes the result as PNG beside
   * the screenshot ("name_merged.png"). A video, an image without an overlay, or one that can't be
   * decoded or written is uploaded as it is, so its own file is returned.
   */
  public File merge() {
    File screenshot = getScreenshotFile();
    File overlay = getOverlayFile();
    if (type == Type.VIDEO || overlay == null || !overlay.exists()) {
      return screenshot;
    }
    Bitmap base = BitmapFactory.decodeFile(screenshotPath);
    Bitmap drawing = BitmapFactory.decodeFile(overlayPath);
    if (base == null || drawing == null) {
      return screenshot;
    }
    Bitmap merged = base.copy(Bitmap.Config.ARGB_8888, true);
    Canvas canvas = new Canvas(merged);
    canvas.drawBitmap(drawing, null, new Rect(0, 0, merged.getWidth(), merged.getHeight()), null);

    String name = screenshot.getName();
    int dot = name.lastIndexOf('.');
    File out = new File(screenshot.getParentFile(),
        (dot > 0 ? name.substring(0, dot) : name) + "_merged.png");
    OutputStream stream = null;
    try {
      stream = new FileOutputStream(out);
      if (!merged.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
        throw new IOException("PNG compression failed");
      }
      return out;
    } catch (IOException e) {
      LibLog.e(TAG, "Could not merge " + screenshotPath + ": " + e);
      return screenshot;
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
      base.recycle();
      drawing.recycle();
      merged.recycle();
    }
  }

  /**
   * Deletes the screenshot, overlay and merged files.
   */
  public void deleteFiles() {
    deleteFile(screenshotPath);
    deleteFile(overlayPath);
    deleteFile(mergedPath);
  }

  static void deleteFile(String path) {
    if (path != null) {
      File file = new File(path);
      if (file.exists() && !file.delete()) {
        LibLog.w(TAG, "Could not delete " + path);
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ImageAttachmentModel)) {
      return false;
    }
    String path = ((ImageAttachmentModel) o).screenshotPath;
    return screenshotPath == null ? path == null : screenshotPath.equals(path);
  }

  @Override
  public int hashCode() {
    return screenshotPath == null ? 0 : screenshotPath.hashCode();
  }

  @Override
  public String toString() {
    return "ImageAttachmentModel{" + type + " " + screenshotPath + ", overlay " + overlayPath
        + ", merged " + mergedPath + ", issue " + issueId + "}";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(rowId);
    dest.writeString(type.name());
    dest.writeString(screenshotPath);
    dest.writeString(overlayPath);
    dest.writeString(mergedPath);
    dest.writeString(uploadUrl);
    dest.writeString(issueId);
  }

  public static final Parcelable.Creator<ImageAttachmentModel> CREATOR =
      new Parcelable.Creator<ImageAttachmentModel>() {
        @Override
        public ImageAttachmentModel createFromParcel(Parcel in) {
          return new ImageAttachmentModel(in);
        }

        @Override
        public ImageAttachmentModel[] newArray(int size) {
          return new ImageAttachmentModel[size];
        }
      };
}
