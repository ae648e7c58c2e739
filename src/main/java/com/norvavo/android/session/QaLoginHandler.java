package com.norvavo.android.session;

import android.widget.Toast;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.logic.AbstractClient;
import com.norvavo.android.navigation.NavigationCenter;
import com.norvavo.android.protocol.login.LoginResponse;

/**
 * The login of the QA mode, whose result drives the screens: on OK the navigation center finishes
 * the login (notification, shake, test cycle choice), on BAD_CREDENTIALS the error and the login
 * dialog show again, and any other status leaves the SDK working offline. The result is handled on the main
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
          Toast.makeText(DaggerInjector.get().getContext(), R.string.applause_login_bad_credentials,
              Toast.LENGTH_LONG).show();
          navigationCenter.showLoginDialog(null);
        } else {
          navigationCenter.onIdentifyFailed();
        }
      }
    });
  }
}
