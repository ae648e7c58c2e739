package com.renroria.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureUtil {
    private static final String TAG = "RenroRia";

    /**
     * Type codes accepted by the getOutputMediaFile* methods; any other value makes them return
     * null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /** Create a file Uri for saving an image or video */
    public static Uri getOutputMediaFileUri(Context context, int type) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file is not under a
        // path configured for this authority, and the file here may come from the internal
        // files-dir fallback.
        return FileProvider.getUriForFile(context, "com.renroria.android.provider", getOutputMediaFile(context, type));
    }

    public static Uri getOutputMediaFileUri(Context context, File file) {
        // Same authority as the overload above, for a file the caller already chose.
        return FileProvider.getUriForFile(context, "com.renroria.android.provider", file);
    }

    /** Create a file Uri for saving an image or video */
    public static Uri getOutputMediaFileCacheUri(Context context, int type) {
        return Uri.fromFile(getOutputMediaFileCache(context, type));
    }

    /** Create a File for saving an image or video */
    public static File getOutputMediaFileCache(Context context, int type) {
        File mediaStorageDir = new File(context.getCacheDir(), "Pictures");

        // Create the storage directory if it does not exist, falling back to the files dir
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create image directory");
                // The cache subfolder could not be made, so the file goes directly into the app's
                // internal files directory instead.
                mediaStorageDir = context.getFilesDir();
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            // The name has a one-second resolution and no existence check here, so two images
            // requested within the same second share a path.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    /** Create a File for saving an image or video */
    public static File getOutputMediaFile(Context context, int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RenroRia");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Same fallback as the cache variant: if the public folder cannot be created, the
            // app's internal files directory is used.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create image directory");
                mediaStorageDir = context.getFilesDir();
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            // Adds _1, _2 and so on until a free name is found: if IMG_<timestamp>.jpg and
            // IMG_<timestamp>_1.jpg exist, the result is IMG_<timestamp>_2.jpg.
            for (int i = 1; mediaFile.exists(); i++) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + "_" + i + ".jpg");
            }
        } else if (type == MEDIA_TYPE_VIDEO) {
            // Video names get no numeric suffix, so only the timestamp separates them.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    private static String getTempFilename(Context context) throws IOException {
        File outputDir = context.getCacheDir();
        File outputFile = File.createTempFile("image", "tmp", outputDir);

        return outputFile.getAbsolutePath();
    }

    /**
     * Copies the bytes behind a content Uri into a new image file from getOutputMediaFile and
     * returns that file, or null for a null Uri or on IOException.
     */
    public static File getFromMediaUriPfd(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        FileInputStream fd = null;
        FileOutputStream foStream = null;
        ParcelFileDescriptor input = null;

        try {
            // Opened read-only; the descriptor is wrapped in a FileInputStream so the copy can use
            // ordinary stream reads.
            input = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = input.getFileDescriptor();
            fd = new FileInputStream(fileDescriptor);
            // Type 1 is MEDIA_TYPE_IMAGE, so the copy gets a unique IMG_ name in the public
            // pictures folder.
            File file = getOutputMediaFile(context, 1);
            foStream = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int n;

            // Copies in 4096-byte chunks until read returns -1 at end of stream, writing only the
            // n bytes actually read each time.
            while ((n = fd.read(buf)) != -1) {
                foStream.write(buf, 0, n);
            }

            // The finally block still runs before this return, closing all three handles.
            return file;

        } catch (IOException e) {
        } finally {
            // Each handle is closed in its own try so a failure closing one does not leave the
            // others open.
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (foStream != null) {
                    foStream.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
        }

        // Reached only after an IOException, which is swallowed; the partially written file, if
        // any, is left in place.
        return null;
    }

    /**
     * Two streams are needed because the first is consumed by the bounds-only decode and cannot be
     * read again for the pixels.
     */
    public static Bitmap getThumbnail(InputStream isForSize, InputStream isForImage, int targetSize) {
        int scale = 1;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isForSize, null, o);

        boolean landscape = o.outWidth >= o.outHeight;

        // The longer side drives the scale, whichever orientation the image has.
        int w1 = landscape ? o.outWidth : o.outHeight;

        // largest power-of-two sample size that keeps the longer side at least targetSize
        while (w1 / scale / 2 >= targetSize) {
            // For a 4000x3000 image and targetSize 500: scale goes 2, 4, 8 while 4000/scale/2
            // stays at least 500, then stops because 4000/8/2 is 250, so the decode is 500x375.
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        return BitmapFactory.decodeStream(isForImage, null, o2);
    }

    /**
     * Returns null for a null bitmap; otherwise the JPEG bytes at quality 90.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

        return bos.toByteArray();
    }

    /**
     * Decodes the full-size image, rotates it to match its EXIF orientation, and writes it back
     * over the same file at JPEG quality 100; an undecodable file is left untouched.
     */
    public static void rotateImage(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return;
        }

        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    // Normal or unrecognised orientations rotate by 0, so the bitmap still passes
                    // through rotateImage before being written.
                    bitmap = rotateImage(bitmap, 0);
                    break;
            }
        } catch (IOException e) {
            // ignore rotation
        }
        // Runs even when reading EXIF failed, in which case the unrotated bitmap is re-encoded
        // into the file.
        writeToFile(bitmap, file);
    }

    public static void rotateAndScaleImage(File file, ImageView imageView) {
        // The target is the view's current width in pixels.
        int targetSize = imageView.getWidth();
        rotateAndScaleImage(file, targetSize);
    }

    /**
     * Downsamples, rotates by EXIF orientation and overwrites the file; the file is left untouched
     * if it cannot be decoded.
     */
    public static void rotateAndScaleImage(File file, int targetSize) {
        BitmapFactory.Options o1 = new BitmapFactory.Options();
        o1.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o1);

        // bail if we couldn't determine size
        if (o1.outWidth == 0) {
            // A bounds decode that fails leaves outWidth at 0, meaning the file could not be read
            // as an image.
            return;
        }

        int w1 = o1.outWidth;
        int h1 = o1.outHeight;
        int w2 = targetSize;
        int h2 = h1 * w2 / w1;
        // Integer ratio of source to target width: 3000 wide with target 1000 gives 3, and
        // BitmapFactory rounds non-power-of-two sample sizes down, so the decode comes out 1500
        // wide.
        int scale = w1 / w2;

        // The same options object is reused, so bounds-only mode must be switched off before the
        // real decode.
        o1.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel instead of four, halving decode memory at the cost of
        // alpha and colour depth.
        o1.inPreferredConfig = Bitmap.Config.RGB_565;
        o1.inSampleSize = scale;

        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath(), o1);

        if (image != null) {
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        image = rotateImage(image, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        image = rotateImage(image, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        image = rotateImage(image, 270);
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        image = rotateImage(image, 0);
                        break;
                }
            } catch (IOException e) {
                // ignore rotation
            }
            writeToFile(image, file);
            // The bitmap is recycled once written, since it is not returned to the caller.
            image.recycle();
        }
    }

    /**
     * Failures are printed rather than thrown; if the stream cannot be opened the method returns
     * before compressing, and the finally block skips the close because fos is still null.
     */
    public static void writeToFile(Bitmap bitmapImage, File file) {
        FileOutputStream fos = null;
        try {

            try {
                fos = new FileOutputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same behaviour as the File overload, taking a path string instead.
     */
    public static void writeToFile(Bitmap bitmapImage, String path) {
        FileOutputStream fos = null;
        try {

            try {
                fos = new FileOutputStream(path);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The source bitmap is recycled whenever a new bitmap comes back, so callers must use only the
     * returned one; null in gives null out.
     */
    public static Bitmap rotateImage(Bitmap bitmap, float rotation) {
        if (bitmap == null) {
            return null;
        }

        Bitmap rotatedBitmap;

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        // The last argument turns on bilinear filtering for smoother edges when rotating.
        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // createBitmap can hand back the source itself, and this check keeps that returned bitmap
        // from being recycled.
        if (!rotatedBitmap.equals(bitmap)) {
            bitmap.recycle();
        }

        return rotatedBitmap;
    }

    /**
     * Asks the media scanner to scan the root of external storage so new files show up to other
     * apps; scanFile returns at once and the listener does nothing.
     */
    public static void refreshMedia(Context context) {
        // Trigger the MediaScanner on the external storage directory.
        // Listener is blank (we don't later need to work with the
        // file);
        MediaScannerConnection.scanFile(context, new String[] { Environment.getExternalStorageDirectory().toString() }, null,
            new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
    }
}
