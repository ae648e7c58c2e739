/*
 * Holds the logging session: a key that starts as a random prefixed local key, the user name, and
 * a weight counter that decides when stored messages are closed into a packet and handed to the
 * packet uploader. put checks the bootstrap permission and then stores the message on the database
 * executor. switchToOnlineMode swaps a local key for a server key by logging in, with the stored
 * credentials first and then the anonymous account, and then flushes packets. The database layer
 * is told of the new session in create and of each server key in updateSessionInfo.
 */
package com.norvavo.android.session;

import android.text.TextUtils;

import com.norvavo.android.auth.AuthStorage;
import com.norvavo.android.db.DbInterface;
import com.norvavo.android.executors.DatabaseExecutor;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.logic.MarketClient;
import com.norvavo.android.model.BaseModel;
import com.norvavo.android.model.ConditionModel;
import com.norvavo.android.protocol.ApiInterface;
import com.norvavo.android.protocol.ApiResponseCache;
import com.norvavo.android.protocol.login.LoginRequest;
import com.norvavo.android.protocol.login.LoginResponse;
import com.norvavo.android.protocol.model.Bootstrap;
import com.norvavo.android.protocol.model.BootstrapConfiguration;
import com.norvavo.android.protocol.model.Permission;
import com.norvavo.android.session.packet.PacketUploader;
import com.norvavo.android.util.Strings;

import javax.inject.Inject;

import org.json.JSONObject;

public class Session {

  public static final String TAG = "Session";
  public static final String SESSION_LOCAL_PREFIX = "$local$";
  @Inject DbInterface dao;
  @Inject DatabaseExecutor dbExecutor;
  @Inject PacketUploader packetUploader;
  @Inject ApiResponseCache apiResponseCache;
  @Inject AuthStorage authStorage;
  /**
   * Set at construction, so the 60-second limit in triggerUploadIfNeeded counts from creation
   * until the first packet is closed.
   */
  long lastPostTime = System.currentTimeMillis();
  /**
   * Sum of message weights stored since the last packet was started; reset to zero each time a
   * packet is closed.
   */
  long storedItemsWeight = 0L;

  String sessionKey;
  String user;

  /**
   * Injection must come first, because create uses dao right after this constructor returns.
   */
  Session() {
    DaggerInjector.get().inject(this);
    sessionKey = generateLocalSessionKey();
    user = "";
  }

  /**
   * Builds a session with a fresh local key and records it in the database together with the
   * initial condition.
   */
  public static Session create(String initialCondition) {
    Session session = new Session();
    session.dao.startNewSession(session.sessionKey, initialCondition);

    return session;
  }

  /**
   * Returns false without storing when the bootstrap permission forbids logging or the message is
   * null, checked in that order; otherwise returns true once the store is queued, before it has
   * run.
   */
  public synchronized boolean put(final BaseModel message) {
    Permission permission = getBootstrap().permission;

    if (!permission.canLog()) {
      return false;
    }

    if (message == null) {
      return false;
    }

    // Storing and the upload check run on the database executor, not on the caller's thread.
    dbExecutor.execute(new Runnable() {
      @Override
      public void run() {
        triggerUploadIfNeeded(message);
      }
    });

    return true;
  }

  /**
   * The message is stored before a new packet is started. Example: weights 20, 20 and 10 arriving
   * within a minute bring the sum to 50 on the third message, so the packet closes and the sum
   * resets to 0; a message of any weight arriving 60000 ms or more after the last post also closes
   * it.
   */
  void triggerUploadIfNeeded(BaseModel message) {
    dao.put(message);

    long currentTimeMillis = System.currentTimeMillis();
    boolean isOverTimeLimit = currentTimeMillis - lastPostTime >= 60000L;
    storedItemsWeight += message.getWeight();

    if (isOverTimeLimit || storedItemsWeight >= 50L) {
      LibLog.v(TAG, "Packet ready to upload");
      lastPostTime = currentTimeMillis;
      dao.startNewPacket();
      packetUploader.trigger();
      storedItemsWeight = 0L;
    }
  }

  /**
   * Returns true even when no server key could be obtained; in that case the key stays local and
   * nothing is flushed.
   */
  public boolean switchToOnlineMode() {
    LibLog.v(TAG, "Switching to ONLINE mode ");

    if (isLocal()) {
      getIdForLocalSession();
    }

    Permission permission = DaggerInjector.get().getBootstrapPermission();
    if (!isLocal() && permission.canLog()) {
      flushPackets();
    }

    return true;
  }

  /**
   * Replaces the key directly, without the empty check in setSessionKey, and passes the new key to
   * the database for the current session.
   */
  public void updateSessionInfo(LoginResponse loginResponse, String user) {
    this.sessionKey = loginResponse.sessionKey;
    this.user = user;
    dao.updateCurrentSessionKey(sessionKey);
  }

  /**
   * Returns true once a login succeeds. The stored username and password are tried first, and only
   * a BAD_CREDENTIALS reply leads to a second try as the anonymous user with an empty password.
   * Any other status, or an ApiException from either call, gives false and leaves the key
   * unchanged.
   */
  public boolean getIdForLocalSession() {
    try {
      LoginRequest request = DaggerInjector.get().getLoginRequest();
      request.setInitialCondition(dao.getCurrentSession().getInitialCondition());

      LoginResponse response = DaggerInjector.get().getApiInterface()
          .login(request, authStorage.getUsername(), authStorage.getPassword());

      if (response.status == LoginResponse.Status.OK) {
        updateSessionInfo(response, authStorage.getUsername());
        return true;
      } else if (response.status == LoginResponse.Status.BAD_CREDENTIALS) {
        // fall back to the anonymous account
        response = DaggerInjector.get().getApiInterface()
            .login(request, MarketClient.ANONYMOUS_USER, "");

        if (response.status == LoginResponse.Status.OK) {
          updateSessionInfo(response, MarketClient.ANONYMOUS_USER);
          return true;
        }
      }
    } catch (ApiInterface.ApiException ignored) {}

    return false;
  }

  /**
   * Unlike triggerUploadIfNeeded, this does not call startNewPacket before triggering the
   * uploader.
   */
  public void flushPackets() {
    packetUploader.trigger();
  }

  /**
   * The condition is logged only when the bootstrap's condition filter contains the discriminator;
   * the result of put, including a permission refusal, is dropped.
   */
  public void putCondition(JSONObject condition, BootstrapConfiguration.Filter discriminator) {
    if (getBootstrap().getConfiguration().getConditionFilter().contains(discriminator)) {
      ConditionModel message = new ConditionModel();
      message.setData(condition);
      put(message);
    }
  }

  /**
   * The prefix is what isLocal tests for, marking keys that did not come from a server login.
   */
  public static String generateLocalSessionKey() {
    return SESSION_LOCAL_PREFIX + Strings.randomString();
  }

  public boolean isLocal() {
    return sessionKey.startsWith(SESSION_LOCAL_PREFIX);
  }

  /**
   * An empty or null key is logged and ignored, so the previous key stays.
   */
  public void setSessionKey(String sessionKey) {
    if (TextUtils.isEmpty(sessionKey)) {
      LibLog.e(TAG, "Cannot set session key to empty one");
      return;
    }
    this.sessionKey = sessionKey;
  }

  public Bootstrap getBootstrap() {
    return apiResponseCache.getBootstrap();
  }

  public String getUser() {
    return user;
  }

  public boolean hasEmptyUser() {
    return TextUtils.isEmpty(user);
  }

  /**
   * The comparison ignores case, so with user "abc" the name "ABC" counts as the same user; the
   * initial empty user differs from any non-empty name.
   */
  public boolean hasDifferentUser(String username) {
    return !user.equalsIgnoreCase(username);
  }

  public String getInitialCondition() {
    return dao.getCurrentSession().getInitialCondition();
  }
}
