package com.norvavo.android.dialog.report;

import android.content.Context;
import android.view.View;

import com.norvavo.android.R;
import com.norvavo.android.dialog.AlertDialog;
import com.norvavo.android.ui.FeedbackActivity;
import com.norvavo.android.ui.ProblemActivity;

/**
 * Asks whether to report a problem or to send feedback, and opens that screen.
 */
public class ReportDialog extends AlertDialog {

    public ReportDialog(Context context) {
        super(context);
        setTitleText(R.string.applause_report_title);
        setPositiveButton(R.string.applause_report_problem_button, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ProblemActivity.start(getContext());
            }
        });
        setNegativeButton(R.string.applause_report_feedback_button, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FeedbackActivity.start(getContext());
            }
        });
    }
}
