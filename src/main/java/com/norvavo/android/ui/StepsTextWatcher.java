/*
 * Binds one step input view to the bug's list of action steps by listening to both its text and
 * its focus. Typing into the row the adapter reports as last appends a new action, and edits to
 * rows that already hold an action overwrite the stored text at that row's position. Losing focus
 * on a non-last row whose action is empty deletes that action and its view. After such changes it
 * asks the container to refresh its rows and the step view to update its add button.
 */
package com.norvavo.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.BugModel;

import javax.inject.Inject;

/**
 * Keeps track of when action steps are created, removed and filled out.
 */
public class StepsTextWatcher implements TextWatcher, View.OnFocusChangeListener {
    public interface UiOperations {
        void removeViewAt(int position);
        void addStepAfter(int position);
        void refreshViews(int focusedIndex);
        void propagateFocus(boolean focusStatus);
    }

    @Inject BugModel bug;

    StepView stepView;
    StepsAdapter stepsAdapter;
    UiOperations stepsContainer;

    /**
     * Injection runs before the listeners are registered, so bug is set by the time the first
     * callback arrives; creating the object is all the wiring needed, which is why attach only
     * calls this.
     */
    private StepsTextWatcher(StepView stepView, StepsAdapter stepsAdapter, UiOperations stepsContainer) {
        this.stepView = stepView;
        this.stepsAdapter = stepsAdapter;
        this.stepsContainer = stepsContainer;
        DaggerInjector.get().inject(this);
        stepView.addTextChangedListener(this);
        stepView.setOnFocusChangeListener(this);
    }

    public static StepsTextWatcher attach(StepView stepView, StepsAdapter stepsAdapter, UiOperations stepsContainer) {
        return new StepsTextWatcher(stepView, stepsAdapter, stepsContainer);
    }

    int getPosition() {
        return stepView.getPosition();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* unused */ }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { /* unused */ }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text in the last row is appended as a new action, and every row is refreshed
        // with no row focused.
        if (stepsAdapter.isLast(getPosition()) && !TextUtils.isEmpty(s)) {
            bug.addAction(s.toString());
            stepsContainer.refreshViews(AdapterView.INVALID_POSITION);
        }

        // Only positions that already hold an action are overwritten, which keeps setAction from
        // getting an index past the end of the list.
        if (getPosition() < bug.getActionsCount()) {
            bug.setAction(getPosition(), s.toString());
        }

        // Rows are refreshed only when the text is empty or exactly one character long, that is,
        // around the change between empty and non-empty, rather than on every keystroke.
        if (TextUtils.isEmpty(s) || s.length() == 1) {
            stepsContainer.refreshViews(AdapterView.INVALID_POSITION);
        }

        stepView.updateAddButton(stepsAdapter);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a row that loses focus, is not last and holds an empty action is removed; the
        // action goes from the model first and then its view goes from the container.
        if (!hasFocus && !stepsAdapter.isLast(getPosition()) && TextUtils.isEmpty(bug.getAction(this
                .getPosition()))) {
            bug.removeAction(this.getPosition());
            stepsContainer.removeViewAt(this.getPosition());

            stepsContainer.refreshViews(AdapterView.INVALID_POSITION);
        }

        // Focus state is forwarded whether or not a row was removed.
        stepsContainer.propagateFocus(hasFocus);
    }
}
