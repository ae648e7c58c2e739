/*
 * Builds its test cycle buttons each time show is called and inserts them into the body's parent
 * right after the body view. Choosing a cycle saves it through the db interface and dismisses the
 * dialog. cycleButtons remembers the added buttons, so a later show removes them first and buttons
 * do not pile up when the dialog is reused.
 */
package com.norvavo.android.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.session.TestCycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the tester pick the test cycle that reports go to: one button for each cycle, below the
 * title. With no cycles (null or empty) it says so.
 */
public class TestCycleDialog extends AlertDialog {

    List<View> cycleButtons;

    public TestCycleDialog(Context context) {
        super(context);
    }

    public void show(List<TestCycle> testCycles) {
        ViewGroup parent = (ViewGroup) body.getParent();
        if (cycleButtons != null) {
            for (View button : cycleButtons) {
                parent.removeView(button);
            }
        }
        cycleButtons = new ArrayList<View>();

        setTitleText(R.string.applause_test_cycle_title);
        if (testCycles == null || testCycles.isEmpty()) {
            setBodyText(R.string.applause_test_cycle_none);
        } else {
            // Inserting at the body's index plus one, then incrementing, keeps the buttons below
            // the body in list order. For cycles A and B with the body at index 1, A goes to index
            // 2 and B to index 3.
            int index = parent.indexOfChild(body) + 1;
            for (final TestCycle testCycle : testCycles) {
                Button button = new Button(getContext());
                button.setText(testCycle.getName());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DaggerInjector.get().getDbInterface().updateTestCycle(testCycle);
                        dismiss();
                    }
                });
                parent.addView(button, index++);
                cycleButtons.add(button);
            }
        }
        setNegativeButton(R.string.applause_dialog_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
