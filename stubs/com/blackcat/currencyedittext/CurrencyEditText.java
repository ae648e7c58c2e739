// Stand-in for com.blackcat:currencyedittext, which is not served. An EditText for an amount of
// money: the digits typed are the amount in cents (minor units), and the field shows it formatted
// as currency, so typing 1, 2, 3, 4, 5 shows $123.45 and getRawValue gives 12345.
package com.blackcat.currencyedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyEditText extends EditText {

    private static final int MAX_DIGITS = 15;

    private final NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
    private long rawValue;
    private boolean formatting;

    public CurrencyEditText(Context context) {
        super(context);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                formatting = true;
                rawValue = parseDigits(s.toString());
                String formatted = format(rawValue);
                if (!formatted.equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
                setSelection(length());
                formatting = false;
            }
        });
    }

    /**
     * The amount in minor units: $123.45 gives 12345.
     */
    public long getRawValue() {
        return rawValue;
    }

    private static long parseDigits(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length() && digits.length() < MAX_DIGITS; i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.length() == 0 ? 0 : Long.parseLong(digits.toString());
    }

    private String format(long minorUnits) {
        return format.format(minorUnits / 100.0);
    }
}
