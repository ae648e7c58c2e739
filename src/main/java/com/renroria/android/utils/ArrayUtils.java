package com.renroria.android.utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks for the lists the API hands back, where a missing list comes as null.
 */
public class ArrayUtils
{
	/**
	 * True for null and for a collection with no elements.
	 */
	public static boolean isEmpty( Collection<?> collection )
	{
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty( Collection<?> collection )
	{
		return !isEmpty( collection );
	}
}
