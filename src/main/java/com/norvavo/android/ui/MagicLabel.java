/*
 * A TextView label that fades from transparent to opaque over 200 ms when show is called. show
 * does nothing if the label is already visible, and it only ever shows the label, never hides it.
 */
package com.norvavo.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * A field label that stays invisible until its field has text, and then fades in.
 */
public class MagicLabel extends TextView {

    static final long FADE_DURATION_MS = 200;

    public MagicLabel(Context context) {
        super(context);
    }

    public MagicLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        // Returning early keeps repeated calls from restarting the fade on a label that is already
        // shown.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(FADE_DURATION_MS);
        startAnimation(fadeIn);
    }
}
