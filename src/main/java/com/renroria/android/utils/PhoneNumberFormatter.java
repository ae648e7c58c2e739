package com.renroria.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Formats a North American phone number as it is typed: "5551234567" shows as "(555) 123-4567".
 * Separators are added only once digits follow them, so deleting across one works as expected.
 * Text starting with "+" or holding more than ten digits is taken as an international number and
 * left as typed.
 */
public class PhoneNumberFormatter implements TextWatcher {
    private final WeakReference<EditText> editTextRef;
    private boolean formatting;

    public PhoneNumberFormatter(WeakReference<EditText> editTextRef) {
        this.editTextRef = editTextRef;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        String formatted = format(editable.toString());
        if (formatted.equals(editable.toString())) {
            return;
        }
        formatting = true;
        editable.replace(0, editable.length(), formatted);
        formatting = false;

        EditText editText = editTextRef.get();
        if (editText != null && editText.getText() == editable) {
            editText.setSelection(editable.length());
        }
    }

    static String format(String text) {
        if (text.trim().startsWith("+")) {
            return text;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        int n = digits.length();
        if (n > 10) {
            return text;
        }
        if (n <= 3) {
            return digits.toString();
        }
        if (n <= 6) {
            return "(" + digits.substring(0, 3) + ") " + digits.substring(3);
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }
}
