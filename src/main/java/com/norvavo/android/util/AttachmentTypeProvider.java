package com.norvavo.android.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.report.AttachmentType;

import java.util.ArrayList;

/**
 * Lists the attachment types this device can give. Screenshots and gallery images always work; a
 * photo needs a camera, and a video needs the screen capture API of Lollipop (API 21) or later.
 */
public class AttachmentTypeProvider {

    VersionProvider versionProvider = new VersionProvider();

    /**
     * @return the supported types, SCREENSHOT always first
     */
    public ArrayList<AttachmentType> getSupportedTypes() {
        ArrayList<AttachmentType> types = new ArrayList<AttachmentType>();
        types.add(AttachmentType.SCREENSHOT);
        types.add(AttachmentType.GALLERY);
        PackageManager packageManager = DaggerInjector.get().getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            types.add(AttachmentType.CAMERA);
        }
        if (versionProvider.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
            types.add(AttachmentType.VIDEO);
        }
        return types;
    }
}
