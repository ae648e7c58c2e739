/*
 * Runs a client login on a new minimum-priority thread and, when the response status is OK,
 * registers the contextual feedback receiver taken from the injector; login stores the credentials
 * in fields that run reads on that thread.
 */
package com.norvavo.android.session;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.logic.AbstractClient;
import com.norvavo.android.protocol.login.LoginResponse;

public class LoginHandler implements Runnable {

  private static final String TAG = LoginHandler.class.getSimpleName();
  private AbstractClient client;
  protected String email;
  private String password;

  public LoginHandler(AbstractClient client) {
    this.client = client;
  }

  public void login(String email, String password) {
    LibLog.v(TAG, "Logging in as " + email);

    // These fields are the only way the credentials reach run, which executes on the thread
    // started below.
    this.email = email;
    this.password = password;

    Thread login = new Thread(this);
    login.setName("ApplauseLogin");
    login.setPriority(Thread.MIN_PRIORITY);
    login.start();
  }

  @Override
  public void run() {
    LoginResponse response = client.login(email, password);
    postResult(response);
  }

  void postResult(final LoginResponse response) {
    if (response.status == LoginResponse.Status.OK) {
      DaggerInjector.get().getContextualFeedbackReceiver().register();
    }
  }

}
