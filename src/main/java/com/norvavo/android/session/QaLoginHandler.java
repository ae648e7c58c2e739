package com.norvavo.android.session;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.logic.AbstractClient;
import com.norvavo.android.navigation.NavigationCenter;
import com.norvavo.android.protocol.login.LoginResponse;

/**
 * The login of the QA mode, whose result drives the screens: on OK the navigation center finishes
 * the login (notification, shake, test cycle choice), on BAD_CREDENTIALS the login dialog shows
 * again, and any other status leaves the SDK working offline. The result is handled on the main
 * thread.
 */
public class QaLoginHandler extends LoginHandler {

  public QaLoginHandler(AbstractClient client) {
    super(client);
  }

  @Override
  void postResult(final LoginResponse response) {
    super.postResult(response);
    DaggerInjector.get().getHandler().post(new Runnable() {
      @Override
      public void run() {
        NavigationCenter navigationCenter = DaggerInjector.get().getNavigationCenter();
        if (response.status == LoginResponse.Status.OK) {
          navigationCenter.onLoginFinished(response);
        } else if (response.status == LoginResponse.Status.BAD_CREDENTIALS) {
          navigationCenter.showLoginDialog(null);
        } else {
          navigationCenter.onIdentifyFailed();
        }
      }
    });
  }
}
