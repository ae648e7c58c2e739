package com.norvavo.android.ui.util;

import android.view.GestureDetector;

/**
 * A gesture listener whose callbacks do nothing; subclasses override the gestures they use.
 */
public class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
}
