package com.renroria.android.utils;

/**
 * Subclasses implement execute to receive a value of type T.
 */
public abstract class Callback<T> {
	
	/**
	 * Executes this callback.
	 * @param object
	 */
	public abstract void execute(T object);
	
}
