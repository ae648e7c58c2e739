package com.renroria.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The records request sends the user id, and the vet web pages the timestamp, through this
 * encoding: the server reads them back with the inverse.
 */
public class ScrambleUtilTest {

    @Test
    public void roundTripsAcrossTheKeyAndTheRingWraps() {
        String timestamp = "1765977600";
        assertEquals(timestamp, ScrambleUtil.unscramble(ScrambleUtil.scramble(timestamp)));
        // letters come back in upper case; other characters pass and don't use up a key digit
        assertEquals("ZY-9 8XQ7W", ScrambleUtil.unscramble(ScrambleUtil.scramble("zy-9 8xq7w")));
    }

    @Test
    public void stepsEachSymbolByTheNextKeyDigitAroundDigitsThenLetters() {
        // key digits 5, 4, 3, 8, 9, ...: 'Y' + 5 wraps to '3', '9' + 4 wraps to 'D'
        assertEquals("3D", ScrambleUtil.scramble("Y9"));
        assertEquals("F-F", ScrambleUtil.scramble("A-B"));
        assertNull(ScrambleUtil.scramble(""));
        assertNull(ScrambleUtil.unscramble(null));
    }
}
