package com.norvavo.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Picks the class of each SDK screen. An app may declare its own subclass of a screen in its
 * manifest; that subclass is started instead of the SDK's class.
 */
public class ActivityWrapper {

    public static Class<? extends Activity> getProblemActivityClass(Context context) {
        return getDeclaredClass(context, ProblemActivity.class);
    }

    public static Class<? extends Activity> getFeedbackActivityClass(Context context) {
        return getDeclaredClass(context, FeedbackActivity.class);
    }

    public static Class<? extends Activity> getScreenshotEditorActivityClass(Context context) {
        return getDeclaredClass(context, ScreenshotEditorActivity.class);
    }

    /**
     * Returns the first activity of the manifest that strictly extends base, or base itself.
     */
    static Class<? extends Activity> getDeclaredClass(Context context, Class<? extends Activity> base) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activityInfo : info.activities) {
                    Class<?> declared;
                    try {
                        declared = Class.forName(activityInfo.name);
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    if (declared != base && base.isAssignableFrom(declared)) {
                        return declared.asSubclass(Activity.class);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the package itself is always installed; fall back to the SDK's class
        }
        return base;
    }
}
