package com.norvavo.android.dialog.report;

import android.app.Activity;
import android.content.Context;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.logic.ScreenShotCallback;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.report.ScreenshotHelper;
import com.norvavo.android.ui.ProblemActivity;

/**
 * Starts a report from the report notification or a shake: a screenshot of the screen the tester
 * is on is taken (while the bug has room); in uTest mode it goes to the bug and the problem screen
 * opens straight away, otherwise to the dialog that also offers feedback, for the report chosen.
 */
public class ReportDialogWrapper {

    public void show() {
        Context context = DaggerInjector.get().getContext();
        Activity current = DaggerInjector.get().getNavigationCenter().getCurrentActivity();
        ReportDialog dialog = DaggerInjector.get().getConfiguration().withUTest ? null : new ReportDialog(context);
        if (current != null && DaggerInjector.get().getBug().isBelowLimit()) {
            DaggerInjector.get().getScreenshotHelper().takeScreenshot(current, dialog != null ? dialog : new ScreenShotCallback() {
                @Override
                public void screenShotTaken(String path) {
                    ScreenshotHelper.addBugAttachment(new ImageAttachmentModel(path));
                }
            });
        }
        if (dialog == null) {
            ProblemActivity.start(context);
        } else {
            dialog.show();
        }
    }
}
