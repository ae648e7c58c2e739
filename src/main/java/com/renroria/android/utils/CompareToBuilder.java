package com.renroria.android.utils;

/**
 * Assists in implementing an {@link java.lang.Comparable#compareTo(Object)}.
 */
public class CompareToBuilder implements Builder<Integer>
{
	private int comparison = 0;

	/**
	 * Append comparison of two ints to this {@link CompareToBuilder}.
	 * @param lhs
	 * @param rhs
	 */
	public CompareToBuilder append( int lhs, int rhs )
	{
		// After the first difference, later appends are ignored, so append fields from most to
		// least significant.
		if ( comparison != 0 )
		{
			return this;
		}
		// This compares instead of subtracting, so ints of opposite sign cannot overflow. Example:
		// lhs=3, rhs=7 gives -1.
		comparison = lhs < rhs ? -1 : lhs > rhs ? 1 : 0;
		return this;
	}

	/**
	 * Append comparison of two booleans to this {@link CompareToBuilder}.
	 * @param lhs
	 * @param rhs
	 */
	public CompareToBuilder append( boolean lhs, boolean rhs )
	{
		if ( comparison != 0 )
		{
			return this;
		}
		if ( lhs == rhs )
		{
			return this;
		}
		// false sorts before true. Example: append(false, true) gives -1.
		comparison = (lhs == false ? -1 : 1);
		return this;
	}

	/**
	 * Get the {@link java.lang.Comparable#compareTo(Object)} result.
	 * @return
	 */
	public int toComparison()
	{
		return comparison;
	}

	/**
	 * Get the {@link java.lang.Comparable#compareTo(Object)} result.
	 * @return
	 */
	@Override
	public Integer build()
	{
		return toComparison();
	}
}
