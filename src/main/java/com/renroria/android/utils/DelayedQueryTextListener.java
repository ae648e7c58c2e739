package com.renroria.android.utils;

import android.os.Handler;
import android.widget.SearchView;

/**
 * A {@link SearchView.OnQueryTextListener} that will wait a certain delay before
 * calling into {@link #onQueryTextChangeAfterDelay(String)}.
 */
public abstract class DelayedQueryTextListener implements SearchView.OnQueryTextListener
{
	public static final long DEFAULT_DELAY = 2000; // 2 Seconds

	private Handler handler;
	private long delay;
	private Runnable runnable;

	public DelayedQueryTextListener( long delay )
	{
		// The Handler binds to the Looper of the constructing thread, so build this on the UI
		// thread or on another thread that has a Looper.
		this.handler = new Handler();
		this.delay = delay;
	}

	public DelayedQueryTextListener()
	{
		this( DEFAULT_DELAY );
	}

	@Override
	public boolean onQueryTextSubmit( String query ) { return false; }

	@Override
	public boolean onQueryTextChange( final String newText )
	{
		synchronized ( this )
		{
			// Cancelling the pending run before posting a new one means only the last text inside
			// the delay window is delivered.
			handler.removeCallbacks( runnable );
			runnable = new Runnable()
			{
				@Override
				public void run()
				{
					onQueryTextChangeAfterDelay( newText );
				}
			};
			handler.postDelayed( runnable, delay );
		}

		// Returning false lets the SearchView keep its default handling, such as showing
		// suggestions.
		return false;
	}

	/**
	 * Called when the query text has not changed for at least {@link #delay} milliseconds.
	 * @param newText
	 */
	public abstract void onQueryTextChangeAfterDelay( String newText );
}
