/*
 * Wires the family list view for MyFamilyFragment after the base fragment's own views are bound,
 * and forwards item clicks to onListItemClick with only the clicked position. reset clears the
 * field after the base reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class MyFamilyFragment$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final com.renroria.android.ui.fragments.MyFamilyFragment target, Object source)
    {
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.inject(finder, target, source);

        View view;
        // ButterKnife's findRequiredView fails when the id is absent from the layout. The
        // description string names the field and method in that error.
        view = finder.findRequiredView(source, R.id.my_family_list, "field 'mFamilyListView' and method 'onListItemClick'");
        target.mFamilyListView = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(
                            AdapterView<?> parent,
                            View itemView,
                            int position,
                            long id
                    ) {
                        // The parent, item view and row id are dropped, so the fragment sees list
                        // positions only.
                        target.onListItemClick(position);
                    }
                });
    }

    public static void reset(com.renroria.android.ui.fragments.MyFamilyFragment target)
    {
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.reset(target);

        target.mFamilyListView = null;
    }
}
