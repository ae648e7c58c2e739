/*
 * Binds SelectPetMedicationFragment's search field, list, header bar and header text to their
 * views by resource id. The base fragment's bindings run first. Each findRequiredView call carries
 * a field description for its error when a view is absent. reset clears the same four fields after
 * the base reset, so the fragment keeps no references to views that have been torn down.
 */
package com.renroria.android.ui.fragments;

import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class SelectPetMedicationFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final SelectPetMedicationFragment SelectPetMedicationFragment, Object source)
    {
        // The base fragment's fields are bound before this class's own, in the same order that
        // reset below unwinds them.
        BaseFragment$$ViewInjector.inject(finder, SelectPetMedicationFragment, source);
        SelectPetMedicationFragment.searchView = (SearchView) finder.findRequiredView(source, R.id.entity_search, "field 'searchView'");
        SelectPetMedicationFragment.listView = (ListView) finder.findRequiredView(source, R.id.entity_list_view, "field 'listView'");
        SelectPetMedicationFragment.headerBar = finder.findRequiredView(source, R.id.headerBar, "field 'headerBar'");
        SelectPetMedicationFragment.headerTextView = (TextView) finder.findRequiredView(source, R.id.headerTextView, "field 'headerTextView'");
    }

    public static void reset(SelectPetMedicationFragment SelectPetMedicationFragment)
    {
        BaseFragment$$ViewInjector.reset(SelectPetMedicationFragment);
        SelectPetMedicationFragment.searchView = null;
        SelectPetMedicationFragment.listView = null;
        SelectPetMedicationFragment.headerBar = null;
        SelectPetMedicationFragment.headerTextView = null;
    }
}
