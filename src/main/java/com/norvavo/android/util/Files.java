package com.norvavo.android.util;

import java.io.File;

/**
 * File names of attachments.
 */
public class Files {

    static final String OVERLAY_SUFFIX = "_overlay.png";

    private Files() {
    }

    /**
     * Names the overlay file of a screenshot, beside the screenshot. Only the path is built; no
     * file is created. For example, "/cache/shot.jpg" gives "/cache/shot_overlay.png".
     *
     * @param screenshotPath the screenshot's path
     */
    public static File createOverlayFile(String screenshotPath) {
        File screenshot = new File(screenshotPath);
        String name = screenshot.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(screenshot.getParentFile(), name + OVERLAY_SUFFIX);
    }
}
