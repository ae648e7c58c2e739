/*
 * Checks whether the host application's manifest requests a given permission by reading the
 * package's own PackageInfo with GET_PERMISSIONS and comparing each requested name. Applause.start
 * uses it to decide whether to register its connectivity receiver.
 */
package com.norvavo.android.conditions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Answers questions about the host application's manifest.
 */
public class ManifestProvider {

    private final Context context;

    public ManifestProvider(Context context) {
        this.context = context;
    }

    /**
     * True when the manifest requests the permission.
     */
    public boolean hasPermission(String permission) {
        try {
            // If this lookup throws NameNotFoundException, the method falls through and answers
            // false, just as it does when the permission list is null.
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }
}
