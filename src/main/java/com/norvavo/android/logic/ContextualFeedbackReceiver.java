package com.norvavo.android.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.log.LibLog;
import com.norvavo.android.ui.FeedbackActivity;

/**
 * Opens the feedback screen when the host application asks for contextual feedback: a broadcast
 * of {@link #ACTION} with the application's package name as category. Its extras go on to
 * {@link FeedbackActivity}: {@code SCREENSHOT} (boolean, true by default), {@code TITLE} (String)
 * and {@code TAGS} (String[]).
 */
public class ContextualFeedbackReceiver extends BroadcastReceiver {

    private static final String TAG = "ContextualFeedback";
    public static final String ACTION = "com.norvavo.android.CONTEXTUAL_FEEDBACK";

    boolean registered = false;

    /**
     * Registers once with the application context; later calls do nothing.
     */
    public synchronized void register() {
        if (registered) {
            return;
        }
        Context context = DaggerInjector.get().getContext();
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addCategory(context.getPackageName());
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
        LibLog.d(TAG, "Contextual feedback receiver registered");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        extras.putBoolean("CONTEXTUAL_FEEDBACK", true);
        FeedbackActivity.startWithExtras(context, extras);
    }
}
