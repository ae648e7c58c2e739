package com.norvavo.android.common;

import android.content.Context;

/**
 * Properties of the SDK in the host application (DaggerModule.provideClient takes it).
 */
public class SdkProperties {

    private final String packageName;

    public SdkProperties(Context context) {
        this.packageName = context.getPackageName();
    }
}
