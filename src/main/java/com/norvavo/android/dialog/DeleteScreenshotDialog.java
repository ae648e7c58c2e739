/*
 * A title-less confirmation dialog built on the generic dialog layout. The constructor fills the
 * title, body and button texts and wires cancel to dismiss. The delete action stays unset until a
 * caller passes a listener to setPositiveButtonListener.
 */
package com.norvavo.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvavo.android.R;

/**
 * Asks before an attachment is deleted in the editor. The cancel button closes the dialog; what
 * the delete button does is set with setPositiveButtonListener.
 */
public class DeleteScreenshotDialog extends Dialog {

    /**
     * Kept as a field so setPositiveButtonListener can attach the delete action after
     * construction.
     */
    Button positiveBtn;

    public DeleteScreenshotDialog(Activity activity) {
        super(activity);
        // requestWindowFeature has to run before setContentView; Android rejects the feature
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.applause_dialog_generic);
        ((TextView) findViewById(R.id.applause_generic_dialog_title))
                .setText(R.string.applause_delete_attachment_title);
        ((TextView) findViewById(R.id.applause_generic_dialog_body))
                .setText(R.string.applause_delete_attachment_body);
        positiveBtn = (Button) findViewById(R.id.applause_generic_dialog_positive_btn);
        positiveBtn.setText(R.string.applause_dialog_delete);
        Button negativeBtn = (Button) findViewById(R.id.applause_generic_dialog_negative_btn);
        negativeBtn.setText(R.string.applause_dialog_cancel);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Until this is called, the delete button has no click listener of its own.
     */
    public void setPositiveButtonListener(View.OnClickListener listener) {
        positiveBtn.setOnClickListener(listener);
    }
}
