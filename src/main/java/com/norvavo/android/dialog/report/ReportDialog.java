/*
 * Lets the tester choose between a problem report and feedback, and carries a screenshot into the
 * chosen one. The dialog is itself the screenshot callback. screenShotTaken stores the file path
 * in a field. Each button handler reads that field when clicked, adds it as an image attachment to
 * the bug or to the injector's feedback model, then starts the matching screen.
 */
package com.norvavo.android.dialog.report;

import android.content.Context;
import android.view.View;

import com.norvavo.android.R;
import com.norvavo.android.dialog.AlertDialog;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.logic.ScreenShotCallback;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.report.ScreenshotHelper;
import com.norvavo.android.ui.FeedbackActivity;
import com.norvavo.android.ui.ProblemActivity;

/**
 * Asks whether to report a problem or to send feedback, and opens that screen; the screenshot
 * taken for the dialog goes with the report chosen.
 */
public class ReportDialog extends AlertDialog implements ScreenShotCallback {

    /**
     * Null until a path arrives; while it is null, neither button adds an attachment.
     */
    String screenshot;

    public ReportDialog(Context context) {
        super(context);
        setTitleText(R.string.applause_report_title);
        setPositiveButton(R.string.applause_report_problem_button, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The field is read at click time, so a path delivered after the dialog appears
                // still goes with the report.
                if (screenshot != null) {
                    ScreenshotHelper.addBugAttachment(new ImageAttachmentModel(screenshot));
                }
                ProblemActivity.start(getContext());
            }
        });
        setNegativeButton(R.string.applause_report_feedback_button, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (screenshot != null) {
                    DaggerInjector.get().getFeedback().addAttachment(new ImageAttachmentModel(screenshot));
                }
                FeedbackActivity.start(getContext());
            }
        });
    }

    @Override
    public void screenShotTaken(String path) {
        screenshot = path;
    }
}
