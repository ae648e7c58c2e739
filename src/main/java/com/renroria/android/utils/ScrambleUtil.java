package com.renroria.android.utils;

/**
 * Reversible character rotation keyed by the digits of SCRAMBLE_KEY.
 */
public class ScrambleUtil {
    private final static String SCRAMBLE_KEY = "54389062";

    /**
     * Uppercases first, so unscramble returns uppercase. Digits and letters step forward by the
     * current key digit around the 36-symbol ring 0-9 then A-Z. Other characters pass through
     * unchanged and do not advance the key. Returns null for empty input.
     */
    public static String scramble(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        s = s.toUpperCase();
        int key = 0;
        String encrypted = "";
        int c;
        int k;

        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            // get relative position between 0 and 9 of the key string
            k = (int) SCRAMBLE_KEY.charAt(key) - 48;

            // if char is a number
            if ((c >= 48) && (c <= 57)) {
                c += k; // rotate the char value by the key value (relative position in key string)
                if (c > 57) { // 9
                    // rolls over char to letter if over 9, go back to using letters
                    c = c - 57; // reset char value relative to 0
                    c = c - 1; // since we're using letters, reset the char value relative to A
                    c = c + 65; // rotate char value to letters
                }

                key++;
            } // if char is a capital letter
            else if ((c >= 65) && (c <= 90)) {
                c += k; // rotate the char value by the key value (relative position in key string)
                // Example with key digit 5: 'Y' (89) becomes 94, then 94-90-1+48 = 51, which is
                // '3'.
                if (c > 90) { // Z
                    // rolls over char to number if over Z
                    c = c - 90; // reset char value relative to A to 0
                    c = c - 1; // since we're using numbers, reset the char value relative to 0
                    c = c + 48; // rotate char value to numbers
                }

                key++;
            }

            // Wraps at the key length of 8 digits.
            if (key >= 8) {
                key = 0;
            }
            encrypted += Character.toString((char) c);
        }

        return encrypted;
    }

    /**
     * Inverse of scramble, stepping back through the same key digit sequence. With key digit 5,
     * '3' gives 46, then 90-(48-46-1) = 89, which is 'Y'.
     */
    public static String unscramble(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        s = s.toUpperCase();
        int key = 0;
        String decrypted = "";
        int c;
        int k;

        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            // get relative position between 0 and 9 of the key string
            k = (int) SCRAMBLE_KEY.charAt(key) - 48;

            // if char is a number
            if ((c >= 48) && (c <= 57)) {
                c = c - k; // rotate the char value by the key value (relative position in key string)
                if (c < 48) {
                    // rolls over char to letter if below 0, go back to using letters
                    c = 48 - c; // calculate decrement relative to 0
                    c = c - 1; // since we're using capital letters, reset the char value relative to Z
                    c = 90 - c; // rotate char value to letters
                }

                key++;
            } // if char is a capital letter
            else if ((c >= 65) && (c <= 90)) {
                c = c - k; // rotate the char value by the key value (relative position in key string)
                if (c < 65) { // rolls over char to number if below A, go to numbers
                    c = 65 - c; // calculate decrement relative to A
                    c = c - 1; // since we're using numbers, reset the char value relative to 9
                    c = 57 - c; // rotate char value to numbers
                }

                key++;
            }

            if (key >= 8) {
                key = 0;
            }
            decrypted += Character.toString((char) c);
        }

        return decrypted;
    }
}
