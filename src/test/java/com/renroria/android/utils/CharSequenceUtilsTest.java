/*
 * Compares CharSequenceUtils' search and region-match methods on a StringBuilder with the matching
 * String methods on the same text, including out-of-range start indexes and a case fold that
 * differs between upper and lower case.
 */
package com.renroria.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharSequenceUtilsTest {

    @Test
    public void charSearchesOverOtherSequencesFollowStringsBounds() {
        String s = "abcab";
        StringBuilder sb = new StringBuilder(s);
        // The starts fall below zero, inside the text, at its length and past it. On "abcab",
        // indexOf('b', -3) gives 1, lastIndexOf('a', -3) gives -1 and lastIndexOf('a', 9) gives 3.
        int[] starts = {-3, 0, 2, 4, 5, 9};
        for (int start : starts) {
            assertEquals("indexOf from " + start, s.indexOf('b', start), CharSequenceUtils.indexOf(sb, 'b', start));
            assertEquals("lastIndexOf from " + start, s.lastIndexOf('a', start), CharSequenceUtils.lastIndexOf(sb, 'a', start));
        }
    }

    @Test
    public void regionMatchesOverOtherSequencesIgnoresCaseLikeString() {
        StringBuilder name = new StringBuilder("Dr. SMITH");
        assertTrue(CharSequenceUtils.regionMatches(name, true, 4, "smith", 0, 5));
        assertFalse(CharSequenceUtils.regionMatches(name, false, 4, "smith", 0, 5));
        // U+0130 and 'i' differ in upper case and match only in lower case, as in String
        assertTrue("\u0130".regionMatches(true, 0, "i", 0, 1));
        assertTrue(CharSequenceUtils.regionMatches(new StringBuilder("\u0130"), true, 0, "i", 0, 1));
        // A zero-length region matches even when case is not ignored.
        assertTrue(CharSequenceUtils.regionMatches(name, false, 0, "x", 0, 0));
    }
}
