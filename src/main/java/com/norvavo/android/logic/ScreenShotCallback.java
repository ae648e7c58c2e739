package com.norvavo.android.logic;

/**
 * Told the path of a screenshot once it has been written.
 */
public interface ScreenShotCallback {

    void screenShotTaken(String path);
}
