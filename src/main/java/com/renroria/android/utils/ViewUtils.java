package com.renroria.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    // Used when requesting view IDs on pre-Jelly Bean MR1 devices
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    private static int  generateViewIdCompat() {
        // Compare-and-set loop: if another thread moved the counter between the read and the
        // write, it retries, so every caller gets a distinct id.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // Ids stay at or below 0x00FFFFFF (16777215), under the range aapt uses.
            if (newValue > 0x00FFFFFF) {
                // Roll over to 1, not 0.
                newValue = 1;
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // API 17 and later use the platform generator. Older versions use the local counter, which
        // is separate from it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return generateViewIdCompat();
        } else {
            return View.generateViewId();
        }
    }

    public static float dpToPx(float dp, Context context){
        // densityDpi / 160 is the scale factor. At 480 dpi, 10dp becomes 10 * 3 = 30px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float pxToDp(float px, Context context){
        // This is the inverse of dpToPx. At 240 dpi, 30px becomes 30 / 1.5 = 20dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static Spannable linkify(String html, Link.OnLinkClickListener listener) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(
                Html.fromHtml(html));
        // getSpans returns an array, so removing and adding spans inside the loop does not disturb
        // iteration. Each URLSpan is replaced by a Link over the same range so clicks reach the
        // listener.
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new Link(span, listener);
            spannable.setSpan(span, start, end, 0);
        }
        return spannable;
    }

    public static void linkify(String html, TextView view, Link.OnLinkClickListener listener){
        view.setText(linkify(html, listener));
        // Without LinkMovementMethod, the clickable spans in the TextView do not respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static Spannable linkify(String html) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(
                Html.fromHtml(html));
        // Same replacement as above, but the Link is built without a listener.
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new Link(span);
            spannable.setSpan(span, start, end, 0);
        }
        return spannable;
    }

    public static void linkify(String html, TextView view){
        view.setText(linkify(html));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
