package com.norvavo.android.dialog.report;

import android.content.Context;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.ui.ProblemActivity;

/**
 * Starts a report from the report notification: in uTest mode straight to the problem screen,
 * otherwise through the dialog that also offers feedback.
 */
public class ReportDialogWrapper {

    public void show() {
        Context context = DaggerInjector.get().getContext();
        if (DaggerInjector.get().getConfiguration().withUTest) {
            ProblemActivity.start(context);
        } else {
            new ReportDialog(context).show();
        }
    }
}
