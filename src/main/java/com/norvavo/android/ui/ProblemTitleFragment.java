/*
 * Shows an editable title field bound to the injected bug model. The field is filled from the
 * model when the view is built, and every edit is written back in afterTextChanged. The label
 * above the field changes colour as the field gains or loses focus. Injection and the colour
 * lookup happen in onCreate, so both are ready before onCreateView reads the model.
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

public class ProblemTitleFragment extends Fragment implements TextWatcher, View.OnFocusChangeListener {

    @Inject
    BugModel bug;

    MagicLabel label;

    EditText editText;

    /**
     * Both label colours are resolved once in onCreate, and onFocusChange picks between them.
     */
    int labelColor;
    int labelFocusedColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerInjector.get().inject(this);
        labelColor = getResources().getColor(R.color.applause_report_problem_label_color);
        labelFocusedColor = getResources().getColor(R.color.applause_report_problem_label_color_focused);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.applause_problem_title_fragment, container, false);
        label = (MagicLabel) rootView.findViewById(R.id.applause_problem_title_label);
        editText = (EditText) rootView.findViewById(R.id.applause_problem_title_edittext);
        // Both watchers are registered before setText below, so the initial text also reaches the
        // label watcher and is written straight back into the model through afterTextChanged.
        editText.addTextChangedListener(new LoginDialogLabelWatcher(label));
        editText.addTextChangedListener(this);
        editText.setText(bug.getTitle());
        editText.setOnFocusChangeListener(this);
        return rootView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        bug.setTitle(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //DO NOTHING
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //DO NOTHING
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        label.setTextColor(hasFocus ? labelFocusedColor : labelColor);
    }
}
