package com.norvavo.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Uploads one file to its upload URL with an HTTP PUT of the file's bytes, and reports the bytes
 * written to a progress callback as they go.
 */
public class FileUploadRequest {

    /**
     * Receives the progress of uploads. One callback may be shared by several uploads, so it is
     * told the bytes written since its previous call, not a running total.
     */
    public interface FileUploadProgressCallback {
        /**
         * @param bytes the bytes written since the previous call
         */
        void onBytesUploaded(int bytes);
    }

    static final int CHUNK_SIZE = 8 * 1024;

    final String url;
    final File file;
    final FileUploadProgressCallback callback;

    /**
     * @param callback may be null
     */
    public FileUploadRequest(String url, File file, FileUploadProgressCallback callback) {
        this.url = url;
        this.file = file;
        this.callback = callback;
    }

    /**
     * Sends the file and waits for the answer.
     *
     * @return the HTTP status code of the answer
     * @throws IOException when the file can't be read or the connection fails
     */
    public int execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = new FileInputStream(file);
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", getContentType());
            connection.setFixedLengthStreamingMode((int) file.length());
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[CHUNK_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                if (callback != null) {
                    callback.onBytesUploaded(read);
                }
            }
            out.close();
            return connection.getResponseCode();
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    /**
     * Guessed from the file name, e.g. "image/png" for a .png file; unknown names give
     * "application/octet-stream".
     */
    String getContentType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }
}
