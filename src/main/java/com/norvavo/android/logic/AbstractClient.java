package com.norvavo.android.logic;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norvavo.android.auth.AuthStorage;
import com.norvavo.android.common.DebugInfo;
import com.norvavo.android.db.DbInterface;
import com.norvavo.android.exception.CaughtExceptionInterface;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.model.CrashModel;
import com.norvavo.android.model.LogModel;
import com.norvavo.android.model.SessionModel;
import com.norvavo.android.protocol.ApiInterface;
import com.norvavo.android.protocol.ApiResponseCache;
import com.norvavo.android.protocol.login.LoginRequest;
import com.norvavo.android.protocol.login.LoginResponse;
import com.norvavo.android.protocol.model.BootstrapConfiguration;
import com.norvavo.android.session.Session;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Contains <b>public</b> interface methods for general operation of a
 * facade for the Applause public API.
 *
 */
public abstract class AbstractClient implements CaughtExceptionInterface {
    public Context context;
    public static final String TAG = "AbstractClient";
    protected ExecutorService switchToOnlineModeExecutor;
    protected ConditionWatcher conditionWatcher;
    protected Session activeSession;

    public AbstractClient() {
        // initialize Dagger service dependencies.
        this.context = DaggerInjector.get().getContext();
        // A single thread runs switchToOnlineMode() tasks one at a time in submission order, so
        // two switches never overlap.
        this.switchToOnlineModeExecutor = Executors.newSingleThreadExecutor();
        this.conditionWatcher = DaggerInjector.get().getConditionWatcher();
        // The session starts with the full current condition. login() sends it again unless a
        // different user logs in.
        this.activeSession = Session.create(ConditionWatcher.getFullCondition().toString());
    }

    protected abstract void finalizeLogin();

    /**
     * Reports a crash to Applause by storing it in the active session.
     *
     * @param thrown The Throwable for this crash
     */
    @Override
    public void reportCrash(Throwable thrown) {
        // A null throwable is ignored. The String overload below has no such check.
        if (thrown == null) {
            return;
        }

        Log.i(TAG, "Reporting crash to Applause.");
        CrashModel crash = new CrashModel();
        crash.setMessage(thrown);
        crash.setDebugInfo(thrown);
        activeSession.put(crash);
    }

    /**
     * Reports a crash to Applause by storing it in the active session.
     *
     * @param message Exception message that was logged where this method was called
     * @param exceptionText Exception trace that was logged where this method was called (in most cases, this will be a
     *     string representation of an Exception's stack trace)
     */
    @Override
    public void reportCrash(String message, String exceptionText) {
        Log.i(TAG, "Reporting crash to Applause.");
        CrashModel crash = new CrashModel();
        crash.setMessage(message);
        crash.setDebugInfo(exceptionText);
        activeSession.put(crash);
    }

    /**
     * reports a log
     *
     * @param timestamp the moment when the log occurred
     * @param level the level or severity of the log
     * @param message the message associated with the log
     * @param tag the tag of the log
     * @param debugInfo the throwable information from the log. Is nullable.
     */
    public void putLog(long timestamp, String level, String message, String tag,
            DebugInfo debugInfo) {
        // With logging not permitted, nothing is built or stored.
        if (!DaggerInjector.get().getBootstrapPermission().canLog()) {
            return;
        }

        // This level check uses the active session's bootstrap configuration.
        BootstrapConfiguration configuration = activeSession.getBootstrap().getConfiguration();

        if (!BootstrapConfiguration.isLevelAtLeast(level,
                configuration.getMinLogLevel())) {
            return;
        }

        LogModel log = new LogModel();
        log.setTimestamp(timestamp);
        log.setLevel(level);
        log.setMessage(message);
        log.setTag(tag);
        log.setDebugInfo(debugInfo);

        activeSession.put(log);
    }

    public Session getActiveSession() {
        return this.activeSession;
    }

    public void putCondition(JSONObject conditionJson, BootstrapConfiguration.Filter filter) {
        this.activeSession.putCondition(conditionJson, filter);
    }

    /**
     * Called when a network connection is available. Switches a local session
     * to online mode, otherwise flushes the pending packets.
     */
    public void onNetworkConnection() {
        LibLog.i(TAG, "Applause detected network connection.");

        if (activeSession.isLocal()) {
            LibLog.d(TAG, "Active session switching to online mode");

            switchToOnlineMode(activeSession);
        } else {
            LibLog.d(TAG, "Active session flushing packets");
            activeSession.flushPackets();
        }
    }

    protected void finish() {
        // finalize all of the hooks created during client initialization
        conditionWatcher.unhookAll();

        LibLog.d(TAG, "Finished work for Applause client");
    }

    /**
     * Executes work for login
     * @param user username
     * @param password password
     * @return response
     */
    public LoginResponse login(final String user, final String password) {
        final String username = user;
        AuthStorage authStorage = DaggerInjector.get().getAuthStorage();
        // always clean before login
        authStorage.clean();

        ApiResponseCache apiResponseCache = DaggerInjector.get().getApiResponseCache();
        // login response
        try {
            LoginRequest loginRequest = DaggerInjector
                                                .get()
                                                .getLoginRequest();
            // Decides both which condition is sent and whether an online session is replaced after
            // success.
            boolean cleanSession = activeSession.hasDifferentUser(username);

            // If the username is different, we need to renegotiate the condition here
            String condition;
            if (cleanSession) {
                // renegotiate when a different user logs in
                condition = ConditionWatcher.getFullCondition().toString();
            } else {
                condition = activeSession.getInitialCondition();
            }

            loginRequest.setInitialCondition(condition);

            LoginResponse response = DaggerInjector
                    .get()
                    .getApiInterface()
                    .login(loginRequest, username, password);
            // The response is cached before its status is checked, so failed logins are cached
            // too.
            apiResponseCache.setLoginResponse(response);

            // login status
            if (response.status == LoginResponse.Status.OK) {
                // save auth credentials
                authStorage.setAuth(username, password);

                // Only an online session is replaced. A local session is kept and updated with the
                // new user's info.
                if (!activeSession.isLocal() && cleanSession) {
                    LibLog.d(TAG, "Creating new session as user has changed");

                    // The new session gets the same condition that was sent in this login request.
                    activeSession = Session.create(condition);
                }

                // authorized, update session.
                activeSession.updateSessionInfo(response, username);

                // This runs asynchronously, so setOfflineSessions() and finalizeLogin() may run
                // before the session is online.
                switchToOnlineMode(activeSession);

                //get all local sessions data from db and create sessions on API
                try {
                    setOfflineSessions(username, password, loginRequest);
                } catch (ApiInterface.ApiException e) {
                    Log.e(TAG, "Could not create sessions for stored local sessions.", e);
                }

                finalizeLogin();
            } else {
                if (response.status == LoginResponse.Status.BAD_ENVIRONMENT) {
                    final String message = "Your device has not been recognized. Consult https://sdk.norvavo.com/ for more information.";

                    // The login runs on its own thread; the toast shows on the main one.
                    DaggerInjector.get().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    context,
                                    message,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }

                // Any status other than OK unhooks all condition watchers.
                finish();
            }

            return response;

        } catch (ApiInterface.ApiException e) {
            LoginResponse actualResponse = LoginResponse.getDefault();
            actualResponse.status = LoginResponse.Status.API_EXCEPTION;
            apiResponseCache.setLoginResponse(actualResponse);

            // The session takes the key of the default response.
            activeSession.setSessionKey(actualResponse.sessionKey);

            return actualResponse;
        }
    }

    /**
     * Logs in once per stored local session and gives each the returned session key. The loop ends
     * when getLocalSessions() returns an empty list or a login is not OK. An ApiException
     * propagates to login().
     */
    void setOfflineSessions(final String username, final String password, final LoginRequest loginRequest) throws ApiInterface.ApiException {
        DbInterface dbInterface = DaggerInjector.get().getDbInterface();
        ApiInterface apiInterface = DaggerInjector.get().getApiInterface();

        List<SessionModel> localSessions = dbInterface.getLocalSessions();
        while (!localSessions.isEmpty()) {
            for (SessionModel localSession : localSessions) {
                LoginResponse loginResponse = apiInterface.login(loginRequest, username, password);
                if (loginResponse.status == LoginResponse.Status.OK) {
                    localSession.setKey(loginResponse.sessionKey);

                    dbInterface.updateLocalSession(localSession);
                } else {
                    return;
                }
            }

            localSessions = dbInterface.getLocalSessions();
        }
    }

    /**
     * Schedules work for login
     */
    public abstract void scheduleLogin();

    public void switchToOnlineMode(final Session session) {
        switchToOnlineModeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the single executor thread, not on the caller's.
                session.switchToOnlineMode();
            }
        });
    }
}
