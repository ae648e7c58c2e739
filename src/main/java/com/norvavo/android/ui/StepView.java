/*
 * One numbered row in the list of steps, made of a position label, an edit field for the step text
 * and an add-after button. The adapter sets the position, which drives the label number and the
 * hint, and the add-after button reports that position to the UiOperations set by the caller.
 * Focus changes in the edit field recolour the label and are passed on to any listener given
 * through setOnFocusChangeListener.
 */
package com.norvavo.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvavo.android.R;

public class StepView extends FrameLayout implements View.OnFocusChangeListener {

    TextView textView;
    EditText editText;
    TextView addAfterButton;
    StepsTextWatcher.UiOperations uiOperations;
    /**
     * Stays -1 until setPosition runs; the add-after button passes whatever value is stored.
     */
    int position = -1;


    int labelColor;

    int labelFocusedColor;

    View.OnFocusChangeListener listener;

    public StepView(Context context) {
        super(context);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
        // The label is one-based, so position 0 shows 1; only the first row gets the first-step
        // hint.
        textView.setText(String.valueOf(position + 1));
        if (position == 0) {
            editText.setHint(R.string.applause_problem_action_performed_label);
        }
        else {
            editText.setHint(R.string.applause_problem_action_performed_hint_more);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.applause_problem_action_performed_edittext);
        textView = (TextView) findViewById(R.id.applause_problem_action_performed_position);
        addAfterButton = (TextView) findViewById(R.id.applause_problem_action_performed_add_after);
        addAfterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddAfterButtonClicked();
            }
        });
        labelColor = getResources().getColor(R.color.applause_report_problem_label_color);
        labelFocusedColor = getResources().getColor(R.color.applause_report_problem_label_color_focused);
    }

    private void onAddAfterButtonClicked() {
        uiOperations.addStepAfter(getPosition());
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void showAddAfterButton(boolean show) {
        addAfterButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the frame's own focus handling: the given listener is kept and called from
     * onFocusChange, and focus is watched on the edit field rather than on this frame.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        listener = l;
        editText.setOnFocusChangeListener(this);
    }

    /**
     * The button shows only when this row has text and the next row exists and is not empty.
     * Example: with steps "a" and "b" the count is 3. Row 0 sees "b" in row 1 and shows the button
     * if its own text is not empty. Row 1 sees row 2, which has no action, and hides it. Row 2 is
     * last, so it hides it too.
     */
    public void updateAddButton(StepsAdapter adapter) {
        if (adapter.isLast(getPosition())) {
            showAddAfterButton(false);
        }
        else {
            if (adapter.isEmpty(getPosition() + 1)) {
                showAddAfterButton(false);
            }
            else {
                if (!TextUtils.isEmpty(getText())) {
                    showAddAfterButton(true);
                }
                else {
                    showAddAfterButton(false);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        textView.setTextColor(hasFocus ? labelFocusedColor : labelColor);
        if (listener != null) {
            listener.onFocusChange(v, hasFocus);
        }
    }

    public void setUiOperatios(StepsTextWatcher.UiOperations operatios) {
        this.uiOperations = operatios;
    }
}
