package com.norvavo.android.util;

import android.os.Build;

/**
 * Gives the Android API level of the device.
 */
public class VersionProvider {

    /**
     * @return the API level, e.g. 21 for Lollipop
     */
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
