/*
 * Binds and clears FacebookLoginActivity's view fields for ButterKnife. Each method first
 * delegates to the GoogleLoginActivity binder, so the inherited googleAuthButton is handled too.
 */
package com.renroria.android.ui.activities;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.facebook.login.widget.LoginButton;
import com.renroria.android.R;

public class FacebookLoginActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final FacebookLoginActivity target, Object source)
	{
		GoogleLoginActivity$$ViewInjector.inject(finder, target, source);
		// findRequiredView fails when the id is absent from the layout, naming the field in its
		// message.
		target.loginButton = (LoginButton) finder.findRequiredView(source, R.id.authButton, "field 'loginButton'");
		target.fbLoginButton = (LinearLayout) finder.findRequiredView(source, R.id.fbLoginButton, "field 'fbLoginButton'");
	}

	public static void reset(FacebookLoginActivity target)
	{
		GoogleLoginActivity$$ViewInjector.reset(target);
		target.loginButton = null;
		target.fbLoginButton = null;
	}
}
