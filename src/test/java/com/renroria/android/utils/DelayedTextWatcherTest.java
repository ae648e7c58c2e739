/*
 * Checks that a DelayedTextWatcher with a 2000 ms delay calls afterTextChangedDelay only once
 * after several quick changes, with the text as it stands after the last one.
 */
package com.renroria.android.utils;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DelayedTextWatcherTest {

    @Test
    public void firesOnceAfterTheLastChangeWithTheLatestText() {
        final List<String> seen = new ArrayList<>();
        DelayedTextWatcher watcher = new DelayedTextWatcher(2000) {
            @Override
            public void afterTextChangedDelay(Editable editable) {
                seen.add(editable.toString());
            }
        };
        Editable text = new SpannableStringBuilder();
        for (String c : new String[] {"a", "b", "c"}) {
            text.append(c);
            watcher.afterTextChanged(text);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(0, seen.size());
        // The changes came at 0, 500 and 1000 ms, and the clock now stands at 1500. Idling to 3000
        // reaches the last change's deadline, and the first change's deadline at 2000 has passed
        // too. A single call therefore shows the earlier calls were dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, seen.size());
        assertEquals("abc", seen.get(0));
    }
}
