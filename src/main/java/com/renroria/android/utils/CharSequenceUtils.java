package com.renroria.android.utils;

public class CharSequenceUtils
{
	/**
	 * Finds the first index of {@code source} within {@code target}, starting at {@code fromIndex}.
	 *
	 * @param target the sequence of characters to be searched
	 * @param source the sequence of characters being searched for.
	 * @param fromIndex the index to begin searching from.
	 */
	static int indexOf( CharSequence target, CharSequence source, int fromIndex )
	{
		return target.toString().indexOf( source.toString(), fromIndex );
	}

	/**
	 * Both sequences are converted to String first, and the search runs backward from fromIndex.
	 */
	static int lastIndexOf( CharSequence target, CharSequence source, int fromIndex )
	{
		return target.toString().lastIndexOf( source.toString(), fromIndex );
	}

	/**
	 * Always returns a new array; for input that is not a String the chars are copied one at a
	 * time.
	 */
	static char[] toCharArray( CharSequence str )
	{
		if ( str instanceof String )
		{
			return ((String) str).toCharArray();
		}
		else
		{
			int len = str.length();
			char[] arr = new char[str.length()];

			for ( int i = 0; i < len; i++ )
			{
				arr[i] = str.charAt( i );
			}

			return arr;
		}
	}

	/**
	 * Returns a new CharSequence that is a subsequence of this sequence
	 * starting with the {@code char} value at index with the index starting
	 * at 0 and ending at {@code length() - 1}
	 *
	 * @param target the sequence to take the subsequence of, may be null.
	 * @param start the offset of the first character.
	 * @return a new {@code CharSequence }, or null if {@code target} is null.
	 * @throws IndexOutOfBoundsException if {@code start} is less than 0 or greater than {@code length()}.
	 */
	public static CharSequence subSequence( CharSequence target, int start )
	{
		return (target == null) ? null : target.subSequence( start, target.length() );
	}

	/**
	 * Determine whether the specified set of characters match the target region
	 *
	 * @param ignoreCase, if the case should be ignored.
	 * @param srcOffset the start index of the source position.
	 * @param thisStr the string to compare.
	 * @param thisOffset the start index of the character sequence.
	 * @param length the number of characters to compare.
	 * @return true if the specified region matches, false otherwise
	 */
	static boolean regionMatches( CharSequence src, boolean ignoreCase, int srcOffset, CharSequence thisStr, int thisOffset, int length )
	{
		// For input that is not a String, nothing checks the bounds first: a region running past
		// either end throws IndexOutOfBoundsException, while String.regionMatches returns false.
		if ( src instanceof String && thisStr instanceof String )
		{
			return ((String) src).regionMatches( ignoreCase, srcOffset, (String) thisStr, thisOffset, length );
		}
		else
		{
			int count = length;

			// A length of zero or less matches without reading any chars.
			while ( count-- > 0 )
			{
				char char1 = src.charAt( srcOffset++ );
				char char2 = thisStr.charAt( thisOffset++ );

				if ( char1 == char2 )
				{
					continue;
				}

				if ( !ignoreCase )
				{
					return false;
				}

				// If characters don't match but case may be ignored,
				// try converting both characters to uppercase.
				// If the results match, then the comparison scan should
				// continue.
				char u1 = Character.toUpperCase( char1 );
				char u2 = Character.toUpperCase( char2 );

				if ( u1 == u2 )
				{
					continue;
				}

				// Uppercase conversion does not work for every alphabet,
				// so also compare the lowercase forms before exiting.
				if ( Character.toLowerCase( char1 ) == Character.toLowerCase( char2 ) )
				{
					continue;
				}

				return false;
			}

			return true;
		}
	}

	/**
	 * For input that is not a String, each char is compared to codePoint directly, so only code
	 * points that fit in one char can match.
	 */
	static int lastIndexOf( CharSequence target, int codePoint, int start )
	{
		if ( target instanceof String )
		{
			return ((String) target).lastIndexOf( codePoint, start );
		}

		int count = target.length();

		// As String.lastIndexOf does, a negative start finds nothing, and a start past the end is
		// clamped to the last index.
		if ( start < 0 )
		{
			return -1;
		}
		if ( start >= count )
		{
			start = count - 1;
		}

		for ( int i = start; i >= 0; --i )
		{
			if ( target.charAt( i ) == codePoint )
			{
				return i;
			}
		}

		return -1;
	}

	static int indexOf( CharSequence target, int c, int start )
	{
		if ( target instanceof String )
		{
			return ((String) target).indexOf( c, start );
		}

		// check if target contains c.
		int last = target.length();

		// A negative start is treated as 0, and a start at or past the end returns -1, as
		// String.indexOf does.
		if ( start < 0 )
		{
			start = 0;
		}
		for ( int i = start; i < last; i++ )
		{
			if ( target.charAt( i ) == c )
			{
				return i;
			}
		}

		return -1;
	}
}
