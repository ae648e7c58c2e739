/*
 * Binds GoogleLoginActivity's googleAuthButton through ButterKnife and nulls it on reset; the
 * Facebook binder calls both methods before handling its own fields.
 */
package com.renroria.android.ui.activities;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class GoogleLoginActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, GoogleLoginActivity target, Object source)
	{
		target.googleAuthButton = (LinearLayout) finder.findRequiredView(source, R.id.googleAuthButton, "field 'googleAuthButton'");
	}

	public static void reset(GoogleLoginActivity target)
	{
		target.googleAuthButton = null;
	}
}
