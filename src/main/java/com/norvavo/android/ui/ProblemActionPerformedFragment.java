/*
 * Edits the bug's list of performed steps, shown as a column of StepView rows, with StepsAdapter
 * supplying the row views and reusing them. refreshViews walks the adapter and reuses existing
 * children by index. New rows get a StepsTextWatcher and are inserted, and a requested row can
 * take focus. The watcher calls back through the UiOperations methods here to remove rows, add a
 * step after another, or recolor the label on focus. A label watcher follows only the first row's
 * text.
 */
package com.norvavo.android.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvavo.android.R;
import com.norvavo.android.dialog.LoginDialogLabelWatcher;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.BugModel;

import javax.inject.Inject;

public class ProblemActionPerformedFragment extends Fragment implements StepsTextWatcher.UiOperations {

    @Inject
    BugModel bug;

    LinearLayout stepsContainer;
    MagicLabel label;
    StepsAdapter stepsAdapter;
    LoginDialogLabelWatcher labelWatcher;

    int labelColor, labelFocusedColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerInjector.get().inject(this);
        // The adapter is created before onCreateView and kept for the fragment's life, so
        // refreshViews can reuse its views.
        stepsAdapter = new StepsAdapter();
        labelColor = getResources().getColor(R.color.applause_report_problem_label_color);
        labelFocusedColor = getResources().getColor(R.color.applause_report_problem_label_color_focused);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.applause_problem_action_performed_fragment, container,
                                  false);
        stepsContainer = (LinearLayout) v.findViewById(R.id.applause_steps_container);
        label = (MagicLabel) v.findViewById(R.id.applause_problem_action_performed_label);
        // One shared watcher instance, so refreshViews can remove it from a row before adding it
        // again.
        labelWatcher = new LoginDialogLabelWatcher(label);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The model's cleanup runs before the rows are rebuilt. An argument of -1 matches no
        // index, so no row takes focus.
        bug.cleanupEmptyActionsPerformed();
        refreshViews(-1);
    }

    @Override
    public void refreshViews(int focusedStep) {
        for (int i = 0; i < stepsAdapter.getCount(); i++) {
            // getChildAt returns null past the last existing child, which is how the check below
            // spots rows that still have to be added.
            View child = stepsContainer.getChildAt(i);
            StepView stepView = (StepView) stepsAdapter.getView(i, child, stepsContainer);
            stepView.setUiOperatios(this);

            // remove listener first, becuase adapter may be reusing views,
            // prevent applying multiple listeners
            stepView.removeTextChangedListener(labelWatcher);

            // only the first step drives the label
            if (i == 0) {
                stepView.addTextChangedListener(labelWatcher);
            }
            // Only new rows get the steps watcher and are inserted. Reused rows got both the first
            // time they were added.
            if (child == null) {
                StepsTextWatcher.attach(stepView, stepsAdapter, this);
                stepsContainer.addView(stepView, i);
            }
            stepView.updateAddButton(stepsAdapter);
            if (i == focusedStep) {
                stepView.requestFocus();
            }
        }
        // Brings the label up once the first step has text, and only when it is still INVISIBLE.
        if (bug.getActionsCount() > 0 && !TextUtils.isEmpty(bug.getAction(0))
                && label.getVisibility() == View.INVISIBLE) {
            label.show();
        }
    }

    @Override
    public void removeViewAt(int i) {
        stepsContainer.removeViewAt(i);
    }

    @Override
    public void propagateFocus(boolean focused) {
        label.setTextColor(focused ? labelFocusedColor : labelColor);
    }

    @Override
    public void addStepAfter(int position) {
        // Inserts an empty action right after position and focuses it. For example, from step 0
        // the new step lands at index 1 and index 1 gets focus.
        bug.addAction(position + 1, "");
        refreshViews(position + 1);
    }
}
