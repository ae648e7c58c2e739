/*
 * Binds one text field to the bug's expected result. The field starts with the model's value, and
 * every change is copied back through afterTextChanged. The MagicLabel above it is passed to a
 * LoginDialogLabelWatcher that follows the text, and the label is recolored whenever the field
 * gains or loses focus.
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

public class ProblemExpectedResultFragment extends Fragment implements TextWatcher,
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
        // Both label colors are looked up once per fragment creation and reused on each focus
        // change.
        labelColor = getResources().getColor(R.color.applause_report_problem_label_color);
        labelFocusedColor = getResources().getColor(R.color.applause_report_problem_label_color_focused);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.applause_problem_expected_result_fragment, container, false);
        label = (MagicLabel) v.findViewById(R.id.applause_problem_expected_result_label);
        editText = (EditText) v.findViewById(R.id.applause_problem_expected_result_edittext);
        // Registration comes before setText, so filling the field also runs the label watcher and
        // stores the unchanged value back into the bug.
        editText.addTextChangedListener(new LoginDialogLabelWatcher(label));
        editText.addTextChangedListener(this);
        editText.setText(bug.getExpectedResult());
        editText.setOnFocusChangeListener(this);

        return v;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stores the full current text each time, with no comparison against the old value.
        bug.setExpectedResult(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Highlights the label with the focused color while the field has focus, and reverts it
        // otherwise.
        label.setTextColor(hasFocus ? labelFocusedColor : labelColor);
    }
}
