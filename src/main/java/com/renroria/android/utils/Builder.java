package com.renroria.android.utils;

/**
 * CompareToBuilder implements this, and its build() returns the comparison result.
 */
public interface Builder<T>
{
	/**
	 * Creates an instance of type T.
	 *
	 * @return An instance of T.
	 */
	T build();
}
