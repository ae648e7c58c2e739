/*
 * Integer codes for three kinds of practice: general 1, emergency 2, specialist 3.
 */
package com.renroria.android.network.retrofit.model;

public class PracticeType {
    public static final int GENERAL = 1;
    public static final int EMERGENCY = 2;
    public static final int SPECIALIST = 3;
}
