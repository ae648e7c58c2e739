package com.renroria.android.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Sets one field of a Date in the default time zone. Each call returns a new Date and leaves the
 * given one unchanged; the other fields keep their values.
 */
public class DateUtils
{
	public static Date setHours( Date date, int amount )
	{
		return set( date, Calendar.HOUR_OF_DAY, amount );
	}

	public static Date setMinutes( Date date, int amount )
	{
		return set( date, Calendar.MINUTE, amount );
	}

	public static Date setSeconds( Date date, int amount )
	{
		return set( date, Calendar.SECOND, amount );
	}

	public static Date setMilliseconds( Date date, int amount )
	{
		return set( date, Calendar.MILLISECOND, amount );
	}

	/**
	 * The calendar is not lenient, so a value out of the field's range (an hour of 24, a minute of
	 * 60) throws IllegalArgumentException instead of rolling into the next unit. A null date
	 * throws IllegalArgumentException too.
	 */
	private static Date set( Date date, int calendarField, int amount )
	{
		if ( date == null )
		{
			throw new IllegalArgumentException( "The date must not be null" );
		}
		Calendar c = Calendar.getInstance();
		c.setLenient( false );
		c.setTime( date );
		c.set( calendarField, amount );
		return c.getTime();
	}
}
