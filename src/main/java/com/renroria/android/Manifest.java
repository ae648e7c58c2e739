/*
 * Holds the app's custom permission name strings as constants, grouped in a nested permission
 * class.
 */
package com.renroria.android;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_ADM_MESSAGE = "com.renroria.android.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA = "com.renroria.android.permission.UA_DATA";
    }
}
