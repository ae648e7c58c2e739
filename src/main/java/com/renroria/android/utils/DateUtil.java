package com.renroria.android.utils;

import android.util.Log;

import com.renroria.android.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtil
{
	// Follow the pattern "int value for day of month, day of month suffix" (ex for 2 would be "2nd")
	public static String getDayOfMonthSuffix( int n )
	{
		// 11, 12 and 13 take "th" even though they end in 1, 2 and 3. Example: 12 gives "th", 22
		// gives "nd", 23 gives "rd".
		if ( n >= 11 && n <= 13 )
		{
			return "th";
		}
		switch ( n % 10 )
		{
			case 1:  return "st";
			case 2:  return "nd";
			case 3:  return "rd";
			default: return "th";
		}
	}

	// For Mondays, use "0" for the index. For Tuesdays, use "1". And so on.
	private static final int[] DAYS_OF_WEEK = new int[] {
			R.string.Mon, R.string.Tues, R.string.Wed, R.string.Thurs, R.string.Fri, R.string.Sat, R.string.Sun};

	// NOTE:
	// Joda's LocalDate uses Monday as day 1 while this array uses Monday as index 0.
	// So when retrieving the day of week constant, subtract one from the LocalDate's
	// day of week. Ex:
	//   int dayOfWeekConstant = DAYS_OF_WEEK[ new LocalDate().getDayOfWeek() - 1 ];
	//   // Now dayOfWeekConstant = R.string.Mon

	public static int getDayOfWeek( int day )
	{
		// day is a 0-based index with Monday as 0. Values outside 0..6 throw
		// ArrayIndexOutOfBoundsException.
		return DAYS_OF_WEEK[day];
	}

	/**
	 * hh is the 12-hour field and aaa the AM/PM marker. Example: "14:05:00" formats as "02:05 PM"
	 * in an English locale.
	 */
	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern( "hh:mm aaa" );
	private static final DateTimeFormatter SERVER_TIME_FORMAT = DateTimeFormat.forPattern( "HH:mm:ss" );
	private static final DateTimeFormatter SERVER_DATE_FORMAT = DateTimeFormat.forPattern( "yyyy-MM-dd HH:mm:ss.SSS" );
	private static final DateTimeFormatter SERVER_DATE_FORMAT_ALT = DateTimeFormat.forPattern( "yyyy-MM-dd HH:mm:ss" );

	public static String formatTime( String time )
	{
		// Empty input or input that cannot be parsed gives null rather than throwing.
		if ( StringUtils.isEmpty( time ) ) return null;

		try
		{
			return LocalTime.parse( time, SERVER_TIME_FORMAT ).toString( TIME_FORMAT );
		}
		catch ( Exception e )
		{
			Log.w( "RenroRia", "Error formating time " + time, e );

			return null;
		}
	}

	public static String formatDate( Date date, String format )
	{
		// SimpleDateFormat is not thread-safe, so a new one is made per call. It uses the default
		// locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat( format );

		return sdf.format( date );
	}

	public static String formatShortDate( Date date )
	{
		return formatDate( date, "MM/dd/yyyy" );
	}

	public static String formatShorterDate( Date date )
	{
		return formatDate( date, "M/d/yy" );
	}

	/**
	 * The pattern with milliseconds is tried first, then the one without. If both fail, the second
	 * IllegalArgumentException reaches the caller.
	 */
	public static DateTime parseDate( String date )
		throws IllegalArgumentException
	{
		try
		{
			return DateUtil.SERVER_DATE_FORMAT.parseDateTime( date );
		}
		catch ( IllegalArgumentException e )
		{
			return DateUtil.SERVER_DATE_FORMAT_ALT.parseDateTime( date );
		}
	}

	/**
	 * Set 'time' on the Date 'date'.  This is really just a nice wrapper
	 * around two Joda Time operations.
	 *
	 * @param date
	 * @param time
	 * @return a Date set for the given parameters.
	 */
	public static Date setTimeOnDate( Date date, String time )
	{
		// A null date or null time returns date unchanged. time is parsed as an ISO local time
		// such as "14:30" or "14:30:15.250", and the day of date in the default zone is kept. A
		// time that cannot be parsed throws IllegalArgumentException.
		if ( date != null && time != null )
		{
			LocalTime lt = new LocalTime( time );
			MutableDateTime mdt = new MutableDateTime( date, DateTimeZone.getDefault() );
			mdt.setTime( lt.getHourOfDay(), lt.getMinuteOfHour(), lt.getSecondOfMinute(), lt.getMillisOfSecond() );
			date = mdt.toDate();
		}

		return date;
	}

	/**
	 * Convert java date to UTC
	 *
	 * @param dateToParse
	 * @return the parsed date, or null if parsing failed
	 */
	public static Date localToUTC( Date dateToParse )
	{
		DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US );
		dateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		DateFormat dateFormatFrom = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.US );
		dateFormatFrom.setTimeZone( TimeZone.getTimeZone( "UTC" ) );

		String dateStr = dateFormat.format( dateToParse );
		// Null is returned only when parsing fails. A null dateToParse throws from format().
		Date parsedDate = null;

		try
		{
			parsedDate = dateFormat.parse( dateStr );
		}
		catch ( ParseException e )
		{
			e.printStackTrace();
		}
		return parsedDate;
	}
}
