package com.renroria.android.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import com.renroria.android.errors.NullUserException;

/**
 * Helpers related to exception reporting.
 */
public class BirdDog
{
	/**
	 * Create exceptions indicating the Activity's user was null.
	 *
	 * @param activity the activity whose user was null
	 */
	public static void logNullUserException( Activity activity )
	{
		// A null activity is ignored, and any exception raised while building the reports is
		// swallowed, so this never throws to the caller.
		if ( activity == null )
		{
			return;
		}

		try
		{
			new NullUserException();

			// Activity.getReferrer() exists only from API 22, which is why the version is checked.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 )
			{
				Uri referrer = activity.getReferrer();

				if ( referrer != null )
				{
					new NullUserException( referrer );
				}
			}
		}
		catch ( Exception e )
		{
			// We shouldn't throw an exception from an exception.
		}
	}
}
