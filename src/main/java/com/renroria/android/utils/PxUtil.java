package com.renroria.android.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to the screen's pixels.
 */
public class PxUtil {

    /**
     * Rounded to the nearest pixel. Example: 48dp on a 2.0 density screen gives 96.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
