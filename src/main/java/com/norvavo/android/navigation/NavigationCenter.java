/*
 * Tracks which host activity is resumed, and how many are, through application lifecycle
 * callbacks, and uses that to turn shake detection and notifications on or off and to attach SDK
 * dialogs to the current activity. start posts a runnable that registers the callbacks and seeds
 * the counter and current activity; from then on onActivityResumed and onActivityPaused update the
 * shared fields while holding this instance's monitor. A dialog requested while no activity is
 * resumed is stored and shown on the next resume; on pause its state is saved and restored when it
 * is rebuilt. Identify and login outcomes enable shake detection and the report notification, and
 * may open test-cycle, tutorial, update or disabled-app dialogs.
 */
package com.norvavo.android.navigation;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.norvavo.android.R;
import com.norvavo.android.auth.AuthStorage;
import com.norvavo.android.common.AppInfo;
import com.norvavo.android.config.Configuration;
import com.norvavo.android.dialog.ApplauseDialog;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.notification.Notifier;
import com.norvavo.android.protocol.ApiResponseCache;
import com.norvavo.android.protocol.identify.IdentifyResponse;
import com.norvavo.android.protocol.login.LoginResponse;
import com.norvavo.android.session.TestCycle;
import com.norvavo.android.ui.ReportActivity;
import com.norvavo.android.ui.ScreenshotEditorActivity;
import com.norvavo.android.ui.util.PreferencesStore;
import com.norvavo.android.util.ShakeDetector;
import com.norvavo.android.util.monitor.WindowManagerWrapper;

import javax.inject.Inject;

import java.util.List;

public class NavigationCenter {

    private static final String TAG = "NavigationCenter";

    @Inject Handler handler;
    @Inject Context context;
    @Inject Configuration configuration;
    @Inject Notifier notifier;
    @Inject ShakeDetector shakeDetector;
    @Inject PreferencesStore preferencesStore;
    @Inject WindowManagerWrapper windowManagerWrapper;
    @Inject AuthStorage authStorage;
    @Inject AppInfo appInfo;
    @Inject ApiResponseCache apiResponseCache;

    /**
     * Built once in the constructor and posted by start; lifecycle events that happen before it
     * runs are not seen by the counter.
     */
    RegisterThread registerThread;

    DialogMonitor dialogMonitor;
    LifecycleMonitor lifecycleMonitor;

    /**
     * Dialog content that is either shown or waiting for a resumed activity; while it is non-null,
     * showDialog refuses any other dialog.
     */
    ApplauseDialog currentApplauseDialog = null;
    /**
     * Window wrapping currentApplauseDialog in the current activity; dismissed and cleared on
     * every pause, so it never outlives the activity it was made for.
     */
    Dialog currentDialogRef = null;
    /**
     * State saved from the dialog on pause and restored on the next resume; cleared when the
     * dialog is cancelled or dismissed through dismissDialog.
     */
    Bundle currentBundle;
    Activity currentActivity = null;
    /**
     * Activity count taken at registration, used only to seed currentActivitiesCounter.
     */
    int startActivitiesCounter = 0;
    /**
     * Number of resumed activities as counted by resume and pause; isInForeground treats any value
     * above 0 as foreground.
     */
    int currentActivitiesCounter = 0;

    @Inject
    public NavigationCenter() {
        DaggerInjector.get().inject(this);

        dialogMonitor = new DialogMonitor();
        lifecycleMonitor = new LifecycleMonitor();

        registerThread = new RegisterThread();
    }

    public void start(){
        // Posting instead of running inline means registration and seeding happen on the
        // injector's handler thread.
        DaggerInjector.get().getHandler().post(registerThread);
    }

    /**
     * The toast needs running activities, but the report notification and shake detection are
     * enabled either way; in test mode the test-cycle dialog is opened with null instead of a
     * list.
     */
    public void onIdentifyFailed() {
        if(windowManagerWrapper.getRunningActivities() > 0) {
            String msg = context.getString(R.string.applause_toast_cant_identify, configuration.serverURL);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
        notifier.showReportNotification();

        shakeDetector.enable();

        if(DaggerInjector.get().getConfiguration().withUTest) {
            DaggerInjector.get().getTestCycleDialog().show(null);
        }
    }

    public void onIdentifyFinished() {

    }

    /**
     * Returns true only when the test-cycle dialog was opened: in test mode, 3 cycles open the
     * dialog and return true, 1 cycle is stored directly and returns false, 0 cycles only log and
     * return false.
     */
    private boolean chooseTestCycle(List<TestCycle> testCycles) {
        boolean testCycleDialogRequest = false;
        if(DaggerInjector.get().getConfiguration().withUTest) {
            if(testCycles.isEmpty()) {
                LibLog.w(TAG, "No test cycles were found for this application.");
            } else {
                if(testCycles.size() == 1) {
                    DaggerInjector.get().getDbInterface().updateTestCycle(testCycles.get(0));
                    LibLog.w(TAG, "Test cycle was selected automatically.");
                } else {
                    DaggerInjector.get().getTestCycleDialog().show(testCycles);
                    testCycleDialogRequest = true;
                }
            }
        }
        return testCycleDialogRequest;
    }

    public void onLoginFinished(LoginResponse response) {
        notifier.showReportNotification();
        shakeDetector.enable();
        showUpdateIfNeeded();
        // The tutorial is requested only when no test-cycle dialog was opened, so at most one of
        // the two is asked for at login.
        boolean testCyclesDialogCalled = chooseTestCycle(response.testCycles);
        if(!testCyclesDialogCalled) {
            DaggerInjector.get().getTutorialDialog().showIfNeeded();
        }
    }

    private void showUpdateIfNeeded() {
        // Without log permission no update toast is shown: a build that may no longer log and has
        // an update is disabled, which the dialog tells.
        if(!apiResponseCache.getBootstrap().permission.canLog()) {
            if(apiResponseCache.getBootstrap().getUpdate().hasUpdate()) {
                showAppDisabledDialog();
            }
            return;
        }
        // With log permission, an available update yields only a recommended-update toast, shown
        // only while activities are running.
        if(apiResponseCache.getBootstrap().getUpdate().hasUpdate()) {
            String msg = context.getString(R.string.applause_toast_recommended_update, appInfo.getVersion());
            if(windowManagerWrapper.getRunningActivities() > 0) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onScreenRecordingStopped() {
        notifier.showReportNotification();
        notifier.cancelVideoNotification();
    }

    /**
     * The resumed activity, null while none is.
     */
    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Logs on every call; foreground means at least one resumed activity as counted by the
     * lifecycle callbacks.
     */
    public boolean isInForeground() {
        boolean isInForeground = currentActivitiesCounter > 0;
        Log.d(TAG, "isInForeground " + isInForeground
                + " currentActivitiesCounter " + currentActivitiesCounter);
        return isInForeground;
    }

    class RegisterThread implements Runnable {

        @Override
        public void run() {
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(lifecycleMonitor);
            // Callbacks only report events after registration, so the counter is seeded from the
            // activities that already exist, of which at most one is resumed.
            startActivitiesCounter = windowManagerWrapper.getActivityCount();
            Log.d(TAG, String.format("Starting with %d activities", startActivitiesCounter));
            // With 3 activities open the counter starts at 1, so the next pause brings it to 0 and
            // hides SDK features; with none it starts at 0.
            currentActivitiesCounter = Math.min(startActivitiesCounter, 1);
            // An Activity context is taken as current directly; otherwise the window manager
            // wrapper is asked for the activity on top.
            if (context instanceof Activity) {
                currentActivity = (Activity) context;
            } else {
                currentActivity = windowManagerWrapper.getCurrentActivityFromWindow();
            }
        }
    }

    /**
     * Used when no activity is resumed, when an SDK screen is in front, and while an SDK dialog is
     * showing.
     */
    void hideSdkFeatures() {
        shakeDetector.disable();
        notifier.clearNotifications();
    }

    void showSdkFeatures() {
        shakeDetector.enable();
        notifier.showReportNotification();
        notifier.showVideoNotification();
    }

    /**
     * Only resume and pause matter here; the other callbacks are empty.
     */
    class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {

        /**
         * Report and screenshot-editor screens count as SDK screens, in front of which shake
         * detection and notifications stay off.
         */
        boolean isSdkActivity(Activity activity) {
            return activity instanceof ScreenshotEditorActivity || activity instanceof ReportActivity;
        }

        void incrementActivitiesCounter() {
            currentActivitiesCounter++;
        }

        void decrementActivitiesCounter() {
            currentActivitiesCounter--;
            if (currentActivitiesCounter < 0) { // Shouldn't happen, but to be sure...
                currentActivitiesCounter = 0;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A pending or paused dialog is rebuilt in the newly resumed activity before counting,
            // and its saved bundle is restored after realShowDialog has attached it.
            synchronized(NavigationCenter.this) {
                currentActivity = activity;
                if (currentApplauseDialog != null) {
                    realShowDialog(currentApplauseDialog);
                    if(currentBundle != null){
                        currentApplauseDialog.restoreState(currentBundle);
                    }
                }
                incrementActivitiesCounter();

                // After the increment the counter is at least 1, so this passes whenever no dialog
                // is set; with a dialog set, its onShow has already hidden the features.
                if (isInForeground() && currentApplauseDialog == null) {
                    if (isSdkActivity(activity)) {
                        hideSdkFeatures();
                    } else {
                        showSdkFeatures();
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            synchronized(NavigationCenter.this) {
                // Cleared before the dismiss below so that onDismiss, if it runs while no activity
                // is resumed, leaves SDK features hidden.
                currentActivity = null;

                if (currentDialogRef != null) {
                    currentDialogRef.dismiss();
                    currentDialogRef = null;
                }
                // The dialog slot is kept, only its view is detached, so the next resume can set
                // the same view as content of a new Dialog.
                if(currentApplauseDialog != null){
                    currentBundle = currentApplauseDialog.saveState();
                    currentApplauseDialog.removeFromParent();
                }
                decrementActivitiesCounter();

                // Hides the features once the last counted activity pauses.
                if (!isInForeground()) {
                    hideSdkFeatures();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Attached to every Dialog made by realShowDialog, tying SDK feature visibility to that
     * dialog.
     */
    class DialogMonitor implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            synchronized(NavigationCenter.this) {
                // Features come back only while an activity is resumed, so a dismiss caused by a
                // pause does not re-show them.
                if (currentActivity != null) {
                    showSdkFeatures();
                }
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            synchronized(NavigationCenter.this) {
                hideSdkFeatures();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling tells the content and empties the slot, so the next resume does not
            // rebuild it and a new showDialog is accepted.
            synchronized(NavigationCenter.this) {
                currentApplauseDialog.onCancelled();
                currentApplauseDialog = null;
                currentBundle = null;
            }
        }
    }

    /**
     * Needs currentActivity to be set; it is called only from showDialog when an activity is set
     * and from onActivityResumed right after setting it.
     */
    void realShowDialog(ApplauseDialog applauseDialog) {
        currentDialogRef = new Dialog(currentActivity, R.style.applause_dialog);
        currentDialogRef.setContentView(applauseDialog);
        currentDialogRef.setOnDismissListener(dialogMonitor);
        currentDialogRef.setOnShowListener(dialogMonitor);
        currentDialogRef.setOnCancelListener(dialogMonitor);
        currentDialogRef.show();
        currentApplauseDialog = applauseDialog;
    }

    public void showDialog(ApplauseDialog applauseDialog) {
        synchronized(NavigationCenter.this) {
            // Only one dialog at a time: a second request is logged and dropped, not queued.
            if(currentApplauseDialog != null) {
                Log.i("Applause", "Ignoring dialog " + applauseDialog + " as currently showing " + currentApplauseDialog);
                return;
            }
            // With no resumed activity the dialog is only stored; onActivityResumed shows it
            // later.
            if (currentActivity == null) {
                currentApplauseDialog = applauseDialog;
            } else {
                realShowDialog(applauseDialog);
            }
        }
    }

    /**
     * Clears the slot whatever dialog is passed; the argument is not compared with the current
     * one.
     */
    public void dismissDialog(ApplauseDialog applauseDialog) {
        synchronized(NavigationCenter.this) {
            if (currentDialogRef != null) {
                currentDialogRef.dismiss();
                currentDialogRef = null;
            }
            currentApplauseDialog = null;
            currentBundle = null;
        }
    }

    public void showAppDisabledDialog() {
        DaggerInjector.get().getDisableAppDialog().show();
    }

    public void showLoginDialog(IdentifyResponse response) {
        DaggerInjector.get().getLoginDialogWrapper().show(response);
    }

}
