/*
 * Checks that CompareToBuilder's result is set by the first unequal pair, that false orders before
 * true, and that an int comparison gives -1 or 1 without overflow.
 */
package com.renroria.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CompareToBuilderTest {

    @Test
    public void firstDifferenceDecidesAndFalseSortsFirst() {
        assertEquals(-1, new CompareToBuilder().append(3, 7).append(9, 1).toComparison());
        assertEquals(1, new CompareToBuilder().append(true, false).append(1, 2).toComparison());
        assertEquals(-1, new CompareToBuilder().append(true, true).append(false, true).toComparison());
        assertEquals(0, new CompareToBuilder().append(5, 5).append(false, false).toComparison());
    }

    @Test
    public void intsOfOppositeSignDoNotOverflow() {
        // Subtracting would give MIN_VALUE - 1, which wraps to MAX_VALUE and would read as
        // greater.
        assertEquals(-1, new CompareToBuilder().append(Integer.MIN_VALUE, 1).toComparison());
        assertEquals(1, (int) new CompareToBuilder().append(Integer.MAX_VALUE, -1).build());
    }
}
