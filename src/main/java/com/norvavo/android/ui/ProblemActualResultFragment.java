/*
 * One text field bound to the bug's actual result. Its text is loaded from the model when the view
 * is created, and each edit is written back in afterTextChanged. A LoginDialogLabelWatcher also
 * watches the text for the MagicLabel, and the label's color follows the field's focus.
 */
package com.norvavo.android.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvavo.android.R;
import com.norvavo.android.dialog.LoginDialogLabelWatcher;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.BugModel;

import javax.inject.Inject;

public class ProblemActualResultFragment extends Fragment implements TextWatcher,
        View.OnFocusChangeListener {

    @Inject
    BugModel bug;

    EditText editText;
    MagicLabel label;

    int labelColor, labelFocusedColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerInjector.get().inject(this);
        // Both colors are resolved once here, and onFocusChange switches between them.
        labelColor = getResources().getColor(R.color.applause_report_problem_label_color);
        labelFocusedColor = getResources().getColor(R.color.applause_report_problem_label_color_focused);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.applause_problem_actual_result_fragment, container,
                                  false);
        label = (MagicLabel) v.findViewById(R.id.applause_problem_actual_result_label);
        editText = (EditText) v.findViewById(R.id.applause_problem_actual_result_edittext);
        // The watchers are added before setText, so the initial fill passes through both, and
        // afterTextChanged writes the same value straight back to the bug.
        editText.addTextChangedListener(new LoginDialogLabelWatcher(label));
        editText.addTextChangedListener(this);
        editText.setText(bug.getActualResult());
        editText.setOnFocusChangeListener(this);
        return v;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text is stored on every change, so the model always matches the field.
        bug.setActualResult(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus only recolors the label; the text is stored by afterTextChanged.
        label.setTextColor(hasFocus ? labelFocusedColor : labelColor);
    }
}
