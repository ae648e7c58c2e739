/*
 * Defines the transport that API calls go through. A JSON POST returns the answer body as text,
 * and a file PUT returns the HTTP status. The built-in implementation opens a new
 * HttpURLConnection for each POST and writes the UTF-8 body with a fixed length. It reads the
 * normal or the error stream depending on the status, and disconnects in every case. File PUTs are
 * handed to FileUploadRequest.
 */
package com.norvavo.android.protocol;

import com.norvavo.android.util.FileUploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The transport under ApiAdapter.
 */
public interface NetworkInterface {

  /**
   * Posts a JSON body and returns the answer's body, whatever its HTTP status.
   */
  String postJson(String url, String body) throws IOException;

  /**
   * Puts a file's bytes to a URL and returns the HTTP status.
   */
  int putFile(String url, File file, FileUploadRequest.FileUploadProgressCallback callback)
      throws IOException;

  /**
   * Plain HTTP(S) through HttpURLConnection.
   */
  NetworkInterface SIMPLE_NETWORK_INTERFACE = new NetworkInterface() {

    // The limit applies separately to connecting and to reading, so one POST can wait up to 30
    // seconds in each phase.
    static final int TIMEOUT_MILLIS = 30000;

    @Override
    public String postJson(String url, String body) throws IOException {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      try {
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("Accept", "application/json");
        // The length is counted in UTF-8 bytes, not characters, so the fixed-length mode matches
        // what is written: "é" is one char but two bytes.
        byte[] bytes = body.getBytes("UTF-8");
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        out.write(bytes);
        out.close();
        // For statuses of 400 and up, getInputStream throws, so the body is read from the error
        // stream and callers get the server's error JSON instead of an exception.
        InputStream in = connection.getResponseCode() >= 400
            ? connection.getErrorStream() : connection.getInputStream();
        // getErrorStream can be null when the answer has no body, which yields an empty string.
        return in == null ? "" : read(in);
      } finally {
        connection.disconnect();
      }
    }

    @Override
    public int putFile(String url, File file,
        FileUploadRequest.FileUploadProgressCallback callback) throws IOException {
      return new FileUploadRequest(url, file, callback).execute();
    }

    String read(InputStream in) throws IOException {
      try {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int count;
        // read gives -1 at end of stream, and only the count bytes just read are copied, since the
        // last chunk is usually partly filled.
        while ((count = in.read(chunk)) != -1) {
          buffer.write(chunk, 0, count);
        }
        return buffer.toString("UTF-8");
      } finally {
        in.close();
      }
    }
  };
}
