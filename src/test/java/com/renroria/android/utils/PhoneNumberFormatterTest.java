/*
 * Checks PhoneNumberFormatter on an EditText. Plain digits are grouped as (555) 123-4567 from the
 * fourth digit on, and text set with other punctuation is regrouped. Deleting back past a
 * separator removes it, and numbers starting with + or 011 are left as typed.
 */
package com.renroria.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.util.Patterns;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormatterTest {

    private EditText phoneView;

    @Before
    public void setUp() {
        // wired as the add-vet screen wires its phone field
        phoneView = new EditText(RuntimeEnvironment.getApplication());
        // The formatter holds the view only weakly, so the phoneView field is what keeps it
        // reachable during the test.
        phoneView.addTextChangedListener(new PhoneNumberFormatter(new WeakReference<>(phoneView)));
    }

    /**
     * Appends one character at a time so the watcher runs after each key, as it does when typing.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            phoneView.getText().append(c);
        }
    }

    @Test
    public void digitsAreGroupedAsTheyAreTypedAndTheResultPassesTheScreensCheck() {
        type("555");
        assertEquals("555", phoneView.getText().toString());
        type("1");
        assertEquals("(555) 1", phoneView.getText().toString());
        type("234567");
        assertEquals("(555) 123-4567", phoneView.getText().toString());
        // The cursor ends after the last digit even though separators were inserted ahead of it.
        assertEquals(phoneView.length(), phoneView.getSelectionEnd());
        assertTrue(Patterns.PHONE.matcher(phoneView.getText()).matches());

        phoneView.setText("555.123.4567");
        assertEquals("(555) 123-4567", phoneView.getText().toString());
    }

    @Test
    public void deletingBackOverASeparatorDropsIt() {
        type("5551234");
        assertEquals("(555) 123-4", phoneView.getText().toString());
        Editable text = phoneView.getText();
        // Deleting the 4 would leave "(555) 123-", and the dangling dash is removed with it.
        text.delete(text.length() - 1, text.length());
        assertEquals("(555) 123", phoneView.getText().toString());
        text = phoneView.getText();
        text.delete(text.length() - 1, text.length());
        assertEquals("(555) 12", phoneView.getText().toString());
    }

    @Test
    public void internationalNumbersAreLeftAsTyped() {
        type("+44 20 7946 0958");
        assertEquals("+44 20 7946 0958", phoneView.getText().toString());
        phoneView.setText("011442079460958");
        assertEquals("011442079460958", phoneView.getText().toString());
    }
}
