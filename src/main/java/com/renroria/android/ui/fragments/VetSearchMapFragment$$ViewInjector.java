/*
 * Binds views from an inflated fragment layout to fields of the fragment and clears them again.
 * inject first runs the base fragment's bindings, then looks up each view id through the finder
 * and casts it to the field's declared type. reset mirrors this by clearing the base bindings and
 * then every field set here. The two methods must stay in step: each field assigned in inject is
 * nulled in reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.renroria.android.R;

public class VetSearchMapFragment$$ViewInjector {
  /**
   * Every lookup is required: the finder reports the quoted description when a view id is missing
   * from source, and a view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.VetSearchMapFragment target, Object source) {
    // Parent bindings run first, so the shared base fields are set before the fragment-specific
    // ones.
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.wrapper, "field 'wrapper'");
    target.wrapper = view;
    view = finder.findRequiredView(source, R.id.vet_search, "field 'vetSearchView'");
    target.vetSearchView = (SearchView) view;
    view = finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
    target.mapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.list_view_wrapper, "field 'listViewWrapper'");
    target.listViewWrapper = view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.show_list_button, "field 'showListButton'");
    target.showListButton = (Button) view;
    view = finder.findRequiredView(source, R.id.show_map_button, "field 'showMapButton'");
    target.showMapButton = (Button) view;
    // The filter button is both stored and wired: its click listener passes the clicked view on to
    // showFilterDialog.
    view = finder.findRequiredView(source, R.id.filter_button, "field 'filterButton' and method 'showFilterDialog'");
    target.filterButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showFilterDialog(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.location_button, "field 'locationButton'");
    target.locationButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.search_total, "field 'searchTotal'");
    target.searchTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = view;
    view = finder.findRequiredView(source, R.id.filter_bar, "field 'filterBar'");
    target.filterBar = view;
    view = finder.findRequiredView(source, R.id.vet_popup_bar, "field 'vetPopupBar'");
    target.vetPopupBar = view;
    view = finder.findRequiredView(source, R.id.vet_name, "field 'vetNameView'");
    target.vetNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.vet_address, "field 'vetAddressView'");
    target.vetAddressView = (TextView) view;
  }

  public static void reset(com.renroria.android.ui.fragments.VetSearchMapFragment target) {
    // Clearing the base bindings first follows the same order as inject; after this call none of
    // these fields refer to a view.
    BaseFragment$$ViewInjector.reset(target);
    target.wrapper = null;
    target.vetSearchView = null;
    target.mapView = null;
    target.listViewWrapper = null;
    target.listView = null;
    target.showListButton = null;
    target.showMapButton = null;
    target.filterButton = null;
    target.locationButton = null;
    target.searchTotal = null;
    target.bottomBar = null;
    target.filterBar = null;
    target.vetPopupBar = null;
    target.vetNameView = null;
    target.vetAddressView = null;
  }
}
