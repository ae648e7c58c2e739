package com.norvavo.android.report;

import com.norvavo.android.inject.DaggerInjector;

/**
 * The kinds of attachment a report can get.
 */
public enum AttachmentType {
    SCREENSHOT,
    GALLERY,
    CAMERA,
    VIDEO;

    /**
     * True when the type is among the supported attachment types of this device and app.
     */
    public static boolean isSupported(AttachmentType type) {
        return DaggerInjector.get().getSupportedAttachmentTypes().contains(type);
    }
}
