/*
 * Alert dialog telling the user the build is disabled. Its texts and its OK button, which only
 * dismisses, are set each time show runs, just before the superclass shows it.
 */
package com.norvavo.android.dialog;

import android.content.Context;
import android.view.View;

import com.norvavo.android.R;

/**
 * Tells the tester that the server has disabled this build.
 */
public class DisableAppDialog extends AlertDialog {

    public DisableAppDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        setTitleText(R.string.applause_app_disabled_title);
        setBodyText(R.string.applause_app_disabled_body);
        setPositiveButton(R.string.applause_dialog_ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.show();
    }
}
