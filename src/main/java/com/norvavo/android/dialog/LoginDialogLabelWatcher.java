package com.norvavo.android.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.norvavo.android.ui.MagicLabel;

/**
 * Shows a field's label while the field has text, and hides it again (keeping its room) when the
 * field is emptied and its hint shows instead.
 */
public class LoginDialogLabelWatcher implements TextWatcher {

    final MagicLabel label;

    public LoginDialogLabelWatcher(MagicLabel label) {
        this.label = label;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            label.setVisibility(View.INVISIBLE);
        } else {
            label.show();
        }
    }
}
