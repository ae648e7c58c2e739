package com.renroria.android.utils;

/**
 * Null-safe checks and edits of text. A null input counts as empty and is never an error.
 */
public class StringUtils
{
	/**
	 * True for null and for a sequence of length 0. Whitespace is text: " " is not empty.
	 */
	public static boolean isEmpty( CharSequence cs )
	{
		return cs == null || cs.length() == 0;
	}

	public static boolean isNotEmpty( CharSequence cs )
	{
		return !isEmpty( cs );
	}

	/**
	 * Case-sensitive search. False when either side is null; an empty searchSeq is found in any
	 * non-null seq.
	 */
	public static boolean contains( CharSequence seq, CharSequence searchSeq )
	{
		if ( seq == null || searchSeq == null )
		{
			return false;
		}
		return CharSequenceUtils.indexOf( seq, searchSeq, 0 ) >= 0;
	}

	/**
	 * Replaces every occurrence of searchString, left to right and without overlaps. Example:
	 * replace("a\nb\nc", "\n", ",") gives "a,b,c". A null or empty text or searchString, or a null
	 * replacement, returns text unchanged.
	 */
	public static String replace( String text, String searchString, String replacement )
	{
		if ( isEmpty( text ) || isEmpty( searchString ) || replacement == null )
		{
			return text;
		}

		int start = 0;
		int end = CharSequenceUtils.indexOf( text, searchString, start );
		if ( end < 0 )
		{
			return text;
		}

		StringBuilder buf = new StringBuilder( text.length() );
		while ( end >= 0 )
		{
			buf.append( text, start, end ).append( replacement );
			start = end + searchString.length();
			end = CharSequenceUtils.indexOf( text, searchString, start );
		}
		buf.append( text, start, text.length() );

		return buf.toString();
	}
}
