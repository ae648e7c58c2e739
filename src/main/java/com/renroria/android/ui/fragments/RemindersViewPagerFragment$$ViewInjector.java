/*
 * Binds the view pager, tab layout and search view of the reminders layout into
 * RemindersViewPagerFragment after the base fragment's own bindings, and nulls them again in
 * reset. Every lookup uses findRequiredView, so a layout lacking any of these ids fails during
 * injection with a message naming the field.
 */
package com.renroria.android.ui.fragments;

import android.widget.SearchView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.renroria.android.R;

public class RemindersViewPagerFragment$$ViewInjector
{
    public static void inject (ButterKnife.Finder finder, final RemindersViewPagerFragment target, Object source)
    {
        BaseFragment$$ViewInjector.inject(finder, target, source);

        target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.tabLayout = (TabLayout) finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
        target.searchView = (SearchView) finder.findRequiredView(source, R.id.reminder_search, "field 'searchView'");
    }

    public static void reset (RemindersViewPagerFragment target)
    {
        BaseFragment$$ViewInjector.reset(target);

        target.viewPager = null;
        target.tabLayout = null;
        target.searchView = null;
    }
}
