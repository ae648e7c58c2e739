package com.norvavo.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvavo.android.protocol.model.Version;

/**
 * Facts about the host application, read from the package manager. This class shadows
 * java.lang.System inside its package.
 */
public class System {

    private System() {
    }

    /**
     * @return the host application's version name and code; a package that can't be found gives
     *     an empty name and code 0
     */
    public static Version getApplicationVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new Version(Strings.ensure(info.versionName), info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return new Version("", 0);
        }
    }

    /**
     * @param packageName the package whose label is wanted
     * @return the application's label, or the package name when it has none or isn't installed
     */
    public static String getApplicationName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            CharSequence label = packageManager.getApplicationLabel(info);
            return label != null && label.length() > 0 ? label.toString() : packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * A notification needs a small icon, so an application without an icon gets the system's
     * default application icon.
     *
     * @return the resource id of the host application's icon
     */
    public static int getApplicationIconId(Context context) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }
}
