/*
 * Priority levels for job Params; every job shown here uses MID.
 */
package com.renroria.android.jobs;

public class Priority {
    public static int HIGH = 1000;
    public static int MID = 500;
    public static int LOW = 0;
}
