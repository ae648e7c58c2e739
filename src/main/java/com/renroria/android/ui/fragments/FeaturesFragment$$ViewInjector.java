/*
 * Binds FeaturesFragment's pager after the base bindings and connects the skip button's click to
 * onSkipClick; reset clears the pager reference after the base reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class FeaturesFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final FeaturesFragment target, Object source)
    {
        BaseFragment$$ViewInjector.inject(finder, target, source);
        target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.pager,
                "field 'viewPager'");
        // The skip button is looked up only to attach the listener and is not stored, so reset has
        // nothing to clear for it; a missing skip_button id fails the bind.
        finder.findRequiredView(source, R.id.skip_button, "method 'onSkipClick'").setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        target.onSkipClick();
                    }
                });
    }

    public static void reset(FeaturesFragment target)
    {
        BaseFragment$$ViewInjector.reset(target);
        target.viewPager = null;
    }
}
