package com.norvavo.android.protocol;

import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.protocol.login.LoginRequest;
import com.norvavo.android.protocol.login.LoginResponse;
import com.norvavo.android.util.FileUploadRequest;

import org.json.JSONObject;

/**
 * The calls the SDK makes to its server. Each blocks until the answer is read, so none runs on the
 * main thread.
 */
public interface ApiInterface {

  /**
   * The call could not be made or its answer could not be read.
   */
  class ApiException extends Exception {
    public ApiException(String message) {
      super(message);
    }

    public ApiException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  /**
   * Used when the application lacks the INTERNET permission: every call fails at once.
   */
  ApiInterface NO_INTERNET_INTERFACE = new ApiInterface() {
    @Override
    public LoginResponse login(LoginRequest request, String email, String password)
        throws ApiException {
      throw new ApiException("No INTERNET permission");
    }

    @Override
    public JSONObject messages(String packet) throws ApiException {
      throw new ApiException("No INTERNET permission");
    }

    @Override
    public void uploadFile(ImageAttachmentModel attachment,
        FileUploadRequest.FileUploadProgressCallback callback) throws ApiException {
      throw new ApiException("No INTERNET permission");
    }
  };

  LoginResponse login(LoginRequest request, String email, String password) throws ApiException;

  /**
   * Sends one packet (its JSON text) and returns the server's answer, e.g.
   * {"status": "OK", "upload_urls": {issue_id: [url, ...]}}.
   */
  JSONObject messages(String packet) throws ApiException;

  /**
   * Sends the attachment's file (the merged one when there is one) to its upload URL.
   */
  void uploadFile(ImageAttachmentModel attachment,
      FileUploadRequest.FileUploadProgressCallback callback) throws ApiException;
}
