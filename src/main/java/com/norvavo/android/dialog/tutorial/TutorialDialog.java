package com.norvavo.android.dialog.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.norvavo.android.R;
import com.norvavo.android.dialog.AlertDialog;

/**
 * Explains once, after the first login, how to report a problem.
 */
public class TutorialDialog extends AlertDialog {

    static final String PREFERENCES_NAME = "applause_tutorial";
    static final String KEY_SHOWN = "shown";

    public TutorialDialog(Context context) {
        super(context);
        setTitleText(R.string.applause_tutorial_title);
        setBodyText(R.string.applause_tutorial_body);
        setPositiveButton(R.string.applause_dialog_ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows the dialog unless it has been shown before on this install.
     */
    public void showIfNeeded() {
        SharedPreferences preferences =
                getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_SHOWN, false)) {
            return;
        }
        preferences.edit().putBoolean(KEY_SHOWN, true).apply();
        show();
    }
}
