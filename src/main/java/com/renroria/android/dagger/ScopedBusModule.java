/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.renroria.android.dagger;

public class ScopedBusModule {}
