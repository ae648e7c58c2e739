/*
 * Turns each server call into a request on the network interface and each failure into an
 * ApiException: IO errors, answers that are not a JSON object, and upload statuses outside 2xx.
 * login and messages share post(), which appends the path to the configured server URL and parses
 * the answer.
 */
package com.norvavo.android.protocol;

import com.norvavo.android.config.Configuration;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.protocol.login.LoginRequest;
import com.norvavo.android.protocol.login.LoginResponse;
import com.norvavo.android.util.FileUploadRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server calls over a NetworkInterface. Logins and packets are JSON posted to the configured
 * server URL ("/login", "/messages"); attachments go to their own upload URLs.
 */
public class ApiAdapter implements ApiInterface {

  static final String LOGIN_PATH = "/login";
  static final String MESSAGES_PATH = "/messages";

  final NetworkInterface networkInterface;

  public ApiAdapter(NetworkInterface networkInterface) {
    this.networkInterface = networkInterface;
  }

  @Override
  public LoginResponse login(LoginRequest request, String email, String password)
      throws ApiException {
    Configuration configuration = DaggerInjector.get().getConfiguration();
    // The API key from the configuration goes into the login body together with the credentials.
    String body = request.toJson(email, password, configuration.apiKey).toString();
    return LoginResponse.fromJson(post(LOGIN_PATH, body));
  }

  @Override
  public JSONObject messages(String packet) throws ApiException {
    return post(MESSAGES_PATH, packet);
  }

  /**
   * An attachment without an upload URL or a file, or an answer other than 2xx, fails.
   */
  @Override
  public void uploadFile(ImageAttachmentModel attachment,
      FileUploadRequest.FileUploadProgressCallback callback) throws ApiException {
    File file = attachment.getUploadFile();
    // Checked before any request, so a missing URL or file throws at once; the file is the merged
    // image when merge() has produced one, else the screenshot.
    if (attachment.getUploadUrl() == null || file == null || !file.exists()) {
      throw new ApiException("Nothing to upload for " + attachment);
    }
    int status;
    try {
      status = networkInterface.putFile(attachment.getUploadUrl(), file, callback);
    } catch (IOException e) {
      throw new ApiException("Upload failed: " + attachment.getUploadUrl(), e);
    }
    // Only 200 to 299 pass: 201 succeeds, while 302 or 403 throw.
    if (status < 200 || status >= 300) {
      throw new ApiException("Upload answered HTTP " + status);
    }
  }

  JSONObject post(String path, String body) throws ApiException {
    // Read from the configuration on each call and joined by plain concatenation, so a server URL
    // ending in "/api" gives ".../api/login".
    String url = DaggerInjector.get().getConfiguration().serverURL + path;
    String answer;
    try {
      answer = networkInterface.postJson(url, body);
    } catch (IOException e) {
      // The IOException is kept as the cause, so callers handle a single exception type.
      throw new ApiException("Request failed: " + url, e);
    }
    try {
      // An empty answer or a JSON array is not a JSON object and ends in the ApiException below.
      return new JSONObject(answer);
    } catch (JSONException e) {
      throw new ApiException("Answer of " + url + " is not JSON", e);
    }
  }
}
