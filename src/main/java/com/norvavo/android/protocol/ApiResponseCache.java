package com.norvavo.android.protocol;

import com.norvavo.android.protocol.login.LoginResponse;
import com.norvavo.android.protocol.model.Bootstrap;

/**
 * Keeps the last login response. Its bootstrap rules what the SDK may do; before any login the
 * default bootstrap applies.
 */
public class ApiResponseCache {

  volatile LoginResponse loginResponse;
  final Bootstrap defaultBootstrap = new Bootstrap();

  public void setLoginResponse(LoginResponse loginResponse) {
    this.loginResponse = loginResponse;
  }

  public Bootstrap getBootstrap() {
    LoginResponse response = loginResponse;
    return response != null && response.bootstrap != null ? response.bootstrap : defaultBootstrap;
  }
}
