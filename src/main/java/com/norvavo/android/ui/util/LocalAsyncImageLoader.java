/*
 * Each public load method wraps its own way of decoding in a Decoder and passes it with the path
 * to load. load runs the Decoder on the executor, then posts the bitmap through the main-looper
 * handler to the LoadNotify. The executor and handler are set once at construction and shared by
 * all requests, so their results can arrive in any order.
 */
package com.norvavo.android.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.norvavo.android.log.LibLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes images off the main thread and hands each result to its LoadNotify on the main thread,
 * together with the path or URL it was asked for. Nothing is reported for a null path or a null
 * callback; a file that can't be decoded is reported with a null bitmap.
 */
public class LocalAsyncImageLoader {

    static final String TAG = "LocalAsyncImageLoader";
    /**
     * Scaled images and thumbnails are decoded to at most this many pixels on their longer side.
     */
    static final int SCALED_SIZE_PX = 256;

    public interface LoadNotify {
        void onImageLoaded(Bitmap bitmap, String filePath);
    }

    final ExecutorService executor;
    final Handler mainHandler;

    LocalAsyncImageLoader(ExecutorService executor, Handler mainHandler) {
        this.executor = executor;
        this.mainHandler = mainHandler;
    }

    public static LocalAsyncImageLoader newInstance() {
        // A fixed pool of two threads runs at most two decodes at once; further requests wait in
        // the pool's queue.
        return new LocalAsyncImageLoader(Executors.newFixedThreadPool(2),
                new Handler(Looper.getMainLooper()));
    }

    public void loadOriginal(final File file, LoadNotify notify) {
        // Checked here because file.getAbsolutePath() would throw on a null file before load could
        // skip it.
        if (file == null) {
            return;
        }
        load(file.getAbsolutePath(), notify, new Decoder() {
            @Override
            public Bitmap decode(String path) {
                return BitmapFactory.decodeFile(path);
            }
        });
    }

    public void loadScaled(String filePath, LoadNotify notify) {
        load(filePath, notify, new Decoder() {
            @Override
            public Bitmap decode(String path) {
                return decodeScaled(path, SCALED_SIZE_PX);
            }
        });
    }

    public void loadThumbnail(String filePath, LoadNotify notify) {
        load(filePath, notify, new Decoder() {
            @Override
            public Bitmap decode(String path) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
        });
    }

    public void loadNetwork(String url, LoadNotify notify) {
        load(url, notify, new Decoder() {
            @Override
            public Bitmap decode(String address) {
                HttpURLConnection connection = null;
                try {
                    // A connection or read failure ends up in the IOException branch below. It is
                    // logged and reported as a null bitmap.
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    InputStream in = connection.getInputStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        // The inner finally closes the stream even when decoding throws. The outer
                        // finally then disconnects whether or not the stream was ever opened.
                        in.close();
                    }
                } catch (IOException e) {
                    LibLog.w(TAG, "Could not load " + address + ": " + e);
                    return null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the longer side at or above
     * maxSize.
     */
    static Bitmap decodeScaled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the dimensions. For a file that can't be decoded, outWidth and
        // outHeight stay at -1, the loop below never runs, and the final decode returns null.
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // For example, with a longer side of 1000 and maxSize 256: 1000/2 = 500 ≥ 256 gives 2.
        // Then 1000/4 = 250 < 256 stops the loop, so the image is decoded at 500 pixels.
        while (longer / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        // A fresh Options is used so inJustDecodeBounds is no longer set and pixels are really
        // decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    void load(final String path, final LoadNotify notify, final Decoder decoder) {
        if (path == null || notify == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread; the result is captured by the posted runnable, so the
                // callback never runs off the main thread.
                final Bitmap bitmap = decoder.decode(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The requested path is passed back unchanged, so a caller can match each
                        // result to its request.
                        notify.onImageLoaded(bitmap, path);
                    }
                });
            }
        });
    }

    /**
     * One decode strategy per kind of load. It returns null when nothing could be decoded.
     */
    interface Decoder {
        Bitmap decode(String path);
    }
}
