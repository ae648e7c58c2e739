package com.renroria.android.utils;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} that will wait a certain delay before calling into {@link #afterTextChangedDelay(Editable)}.
 */
public abstract class DelayedTextWatcher implements TextWatcher
{
	public static final long DEFAULT_DELAY = 2000; // 2 Seconds

	private Handler handler;
	private long delay;
	private Runnable runnable;

	public DelayedTextWatcher( long delay )
	{
		// The Handler binds to the Looper of the constructing thread, so callbacks run on that
		// thread.
		this.handler = new Handler();
		this.delay = delay;
	}

	public DelayedTextWatcher()
	{
		this( DEFAULT_DELAY );
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {}

	@Override
	public void afterTextChanged( final Editable editable )
	{
		synchronized ( this )
		{
			// Each change cancels the pending callback. Example: with the 2000 ms default, three
			// characters typed 500 ms apart fire once, 2000 ms after the third.
			handler.removeCallbacks( runnable );
			runnable = new Runnable()
			{
				@Override
				public void run()
				{
					// The Editable is live, so it holds the text as it is when the callback runs,
					// not when it was posted.
					afterTextChangedDelay( editable );
				}
			};
			handler.postDelayed( this.runnable, this.delay );
		}
	}

	/**
	 * Called when the text has not changed for at least {@link #delay} milliseconds.
	 * @param editable the {@link Editable} representing the text of the {@link android.widget.EditText}.
	 */
	public abstract void afterTextChangedDelay( Editable editable );
}
