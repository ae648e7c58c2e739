package com.renroria.android.utils;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Puts a value into an Intent's or a Bundle's extras under the given key.
 */
public final class Extras {

    private Extras() {
    }

    public static void put(Intent intent, String key, int value) {
        intent.putExtra(key, value);
    }

    public static void put(Intent intent, String key, Serializable value) {
        intent.putExtra(key, value);
    }

    public static void put(Bundle bundle, String key, int value) {
        bundle.putInt(key, value);
    }

    public static void put(Bundle bundle, String key, boolean value) {
        bundle.putBoolean(key, value);
    }
}
