/*
 * Abstract unit of work whose single execute method subclasses supply.
 */
package com.renroria.android.utils;

public abstract class Task {
    public abstract void execute();
}
