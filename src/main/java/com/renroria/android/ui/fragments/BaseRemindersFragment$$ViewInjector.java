/*
 * Binds the reminder list view and the no-search-results message of a BaseRemindersFragment after
 * the BaseFragment bindings, and nulls both on reset. Both lookups are required, so the layout
 * must contain reminders_list and search_message.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class BaseRemindersFragment$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final com.renroria.android.ui.fragments.BaseRemindersFragment target, Object source)
    {
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.reminders_list, "field 'listView'");
        target.listView = (android.widget.ListView) view;
        view = finder.findRequiredView(source, R.id.search_message, "field 'noSearchResultsMessage'");
        target.noSearchResultsMessage = (android.widget.TextView) view;
    }

    public static void reset(com.renroria.android.ui.fragments.BaseRemindersFragment target)
    {
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.reset(target);
        target.listView = null;
        target.noSearchResultsMessage = null;
    }
}
