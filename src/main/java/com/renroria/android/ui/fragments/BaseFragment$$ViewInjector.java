/*
 * Binds BaseFragment.promptView to the optional R.id.prompt_view, leaving it null when the layout
 * lacks that view; reset clears it again.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.renroria.android.R;

public class BaseFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final BaseFragment target, Object source) {
		View view;
		view = finder.findOptionalView(source, R.id.prompt_view);
		target.promptView = (DefaultLayoutPromptView) view;
	}

	public static void reset(BaseFragment target) {
		target.promptView = null;
	}
}
