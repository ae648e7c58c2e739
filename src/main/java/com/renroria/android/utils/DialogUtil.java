package com.renroria.android.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows the app's plain alert and progress dialogs. Alerts with no button text given
 * use the platform's OK (and Cancel) labels. A null context, as a fragment callback that arrives
 * after the fragment was detached hands in, shows nothing and returns null.
 */
public class DialogUtil {

    /**
     * A builder with an OK button that only dismisses, for the caller to fill in and show.
     */
    public static AlertDialog.Builder defaultAlert(Context context) {
        return new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, null);
    }

    public static AlertDialog showDialog(Context context, int title, int message) {
        return showDialog(context, title, message, null);
    }

    public static AlertDialog showDialog(Context context, String title, String message) {
        return showDialog(context, title, message, null);
    }

    /**
     * One OK button; the listener, which may be null, runs when it is pressed.
     */
    public static AlertDialog showDialog(Context context, int title, int message, DialogInterface.OnClickListener okListener) {
        if (context == null) return null;
        return showDialog(context, context.getString(title), context.getString(message), okListener);
    }

    public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        if (context == null) return null;
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }

    /**
     * OK and Cancel buttons, each with its own listener (either may be null).
     */
    public static AlertDialog showDialog(Context context, int title, int message,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        return showDialog(context, title, message, android.R.string.ok, android.R.string.cancel, okListener, cancelListener);
    }

    /**
     * Buttons with the given labels; the negative one only dismisses.
     */
    public static AlertDialog showDialog(Context context, int title, int message, int positiveText, int negativeText,
                                         DialogInterface.OnClickListener positiveListener) {
        return showDialog(context, title, message, positiveText, negativeText, positiveListener, null);
    }

    public static AlertDialog showDialog(Context context, int title, int message, int positiveText, int negativeText,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        if (context == null) return null;
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /**
     * An indeterminate progress dialog that back does not cancel; the caller shows and dismisses it.
     */
    public static ProgressDialog createProgressDialog(String message, Context context) {
        if (context == null) return null;
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressDialog showProgressDialog(String message, Context context) {
        ProgressDialog dialog = createProgressDialog(message, context);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
}
