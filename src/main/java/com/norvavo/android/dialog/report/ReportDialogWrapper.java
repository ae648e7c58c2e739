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
 * is on goes to the bug being reported (while it has room), then in uTest mode the problem screen
 * opens straight away, otherwise the dialog that also offers feedback.
 */
public class ReportDialogWrapper {

    public void show() {
        Context context = DaggerInjector.get().getContext();
        Activity current = DaggerInjector.get().getNavigationCenter().getCurrentActivity();
        if (current != null && DaggerInjector.get().getBug().isBelowLimit()) {
            DaggerInjector.get().getScreenshotHelper().takeScreenshot(current, new ScreenShotCallback() {
                @Override
                public void screenShotTaken(String path) {
                    ScreenshotHelper.addBugAttachment(new ImageAttachmentModel(path));
                }
            });
        }
        if (DaggerInjector.get().getConfiguration().withUTest) {
            ProblemActivity.start(context);
        } else {
            new ReportDialog(context).show();
        }
    }
}
