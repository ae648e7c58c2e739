package com.norvavo.android.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvavo.android.common.AppInfo;

import java.util.concurrent.ExecutorService;

/**
 * The SDK's settings for this app, kept in the app's shared preferences. Attachments go over a
 * cellular connection only when KEY_UPLOAD_VIA_CELLULAR is set; by default they wait for WiFi.
 */
public class PreferencesStore {

    static final String PREFERENCES_NAME = "applause_preferences";
    public static final String KEY_UPLOAD_VIA_CELLULAR = "upload_via_cellular";

    final SharedPreferences preferences;
    final AppInfo appInfo;
    final ExecutorService executorService;

    public PreferencesStore(Context context, AppInfo appInfo, ExecutorService executorService) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.appInfo = appInfo;
        this.executorService = executorService;
    }

    public boolean uploadViaCellular() {
        return preferences.getBoolean(KEY_UPLOAD_VIA_CELLULAR, false);
    }
}
