/*
 * Supplies rows for the steps list from the injected bug model, with one row more than there are
 * stored actions, so a trailing row has no stored action. getView reuses a given StepView or
 * inflates one, then sets its position and, for stored actions, its text.
 */
package com.norvavo.android.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.BugModel;

import javax.inject.Inject;

public class StepsAdapter {

    @Inject
    BugModel bug;

    @Inject
    LayoutInflater layoutInflater;

    public StepsAdapter() {
        DaggerInjector.get().inject(this);
    }

    public int getCount() {
        return bug.getActionsCount() + 1;
    }

    public boolean isEmpty(int position) {
        return TextUtils.isEmpty(getItem(position));
    }

    String getItem(int position) {
        // Positions at or past the action count return null, which isEmpty treats as empty.
        return position < bug.getActionsCount() ? bug.getAction(position) : null;
    }

    public boolean isLast(int position) {
        return position == getCount() - 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        StepView view = (StepView) convertView;
        if (view == null) {
            view = (StepView) layoutInflater.inflate(R.layout.applause_problem_action_performed_step, parent, false);
        }
        view.setPosition(position);
        if (position < bug.getActionsCount()) {
            String text = bug.getAction(position);
            // The text is rewritten only when it differs, so a reused row does not trigger its
            // text watchers for unchanged text.
            if (!view.getText().equals(text)) {
                view.setText(text);
            }
        }
        return view;
    }
}
