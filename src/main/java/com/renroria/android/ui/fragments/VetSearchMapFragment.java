/*
 * Shows veterinarians near a location, either on a map or as a list, and fetches them from a
 * backend by point and radius or by the visible map bounds. A search starts from the fused
 * location provider once the API client connects, from a geocoded query typed into the search
 * view, or from the map settling after the user pans. Each successful response stores the raw
 * list, filters it by the selected departments, sorts it and renders it as numbered markers or as
 * adapter rows. The isManualUpdate flag tells the code's own camera moves apart from the user's,
 * so only the user's moves trigger a bounds search.
 */
package com.renroria.android.ui.fragments;

import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.ui.IconGenerator;
import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Vet;
import com.renroria.android.otto.events.VetFilterChangedEvent;
import com.renroria.android.ui.adapters.VetSearchAdapter;
import com.renroria.android.ui.map.MapStateManager;
import com.renroria.android.ui.map.TouchableMapFragment;
import com.renroria.android.utils.GeoUtils;
import com.renroria.android.utils.PermissionUtils;
import com.renroria.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Map readiness and API client connection callbacks come straight to this class; onMapSettled is
 * an override of a method inherited through the superclass chain.
 */
public class VetSearchMapFragment extends TouchableMapFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback {

    /**
     * The fragment is created with an empty argument bundle; onCreate reads getArguments() but
     * uses nothing from it.
     */
    public static VetSearchMapFragment newInstance() {
        VetSearchMapFragment fragment = new VetSearchMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_vet_search_map;
    }

    @InjectView(R.id.wrapper) protected View wrapper;
    @InjectView(R.id.vet_search) protected SearchView vetSearchView;
    @InjectView(R.id.map_view) protected MapView mapView;
    @InjectView(R.id.list_view_wrapper) protected View listViewWrapper;
    @InjectView(R.id.list_view) protected ListView listView;
    @InjectView(R.id.show_list_button) protected Button showListButton;
    @InjectView(R.id.show_map_button) protected Button showMapButton;
    @InjectView(R.id.filter_button) protected Button filterButton;
    @InjectView(R.id.location_button) protected ImageView locationButton;
    @InjectView(R.id.search_total) protected TextView searchTotal;

    @InjectView(R.id.bottom_bar) protected View bottomBar;
    @InjectView(R.id.filter_bar) protected View filterBar;
    @InjectView(R.id.vet_popup_bar) protected View vetPopupBar;
    @InjectView(R.id.vet_name) protected TextView vetNameView;
    @InjectView(R.id.vet_address) protected TextView vetAddressView;

    /**
     * Zoom level used whenever the code centres the camera itself.
     */
    private int MAP_ZOOM_DISTANCE = 9;
    /**
     * When the settled camera zoom is below this value, onMapSettled skips the bounds search. For
     * example, zoom 7.5 searches nothing, while zoom 8 or 9 searches the visible region.
     */
    private int MIN_ZOOM_DISTANCE = 8;
    /**
     * These colour and drawable values are placeholders until onActivityCreated loads them from
     * resources.
     */
    private int VITUS_VET_BLUE = -1;
    private int MARKER_RED = -1;
    private Drawable LOCATION_ME_FULL = null;
    private Drawable LOCATION_ME_EMPTY = null;

    /** Map Stuff */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only in onMapReady. Until then renderVets falls back to the list and zoomToLocation does
     * nothing.
     */
    private GoogleMap googleMap;
    /**
     * Maps each marker now on the map back to its vet for the click handler. renderVets clears it
     * together with the map, so a stale marker never resolves to a vet.
     */
    private Map<Marker, Vet> vetMarkerMap = new HashMap<>();
    private MapStateManager mapStateManager;

    private VetSearchAdapter listAdapter;
    /**
     * Last unfiltered response, kept so that a filter change can re-filter without a new request.
     */
    private List<Vet> vets;
    /**
     * Filtered and sorted subset that renderVets draws.
     */
    private List<Vet> filteredVets;

    private FilterDialogFragment filterDialogFragment;
    /**
     * Department ids chosen in the filter dialog; an empty set turns department filtering off.
     */
    private Set<Integer> filteredDepartments;

    /**
     * Built lazily by getLocationRequest. It is set back to null after a one-shot fix and in
     * onPause and onDestroy, so the next use builds a fresh one.
     */
    private LocationRequest mLocationRequest;
    /**
     * Cached fix: searchLocalLocation reuses it when it is set, while showLocation() refreshes it
     * from the provider whenever the client is connected.
     */
    private Location mLastLocation;

    /**
     * zoomToLocation sets this before a programmatic camera move, and the next onMapSettled clears
     * it, so that one settle runs no search.
     */
    private boolean isManualUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        //Setup Map
        mapStateManager = new MapStateManager(this);

        // Starts empty, so sortAndFilterVets keeps every vet until a filter event arrives.
        this.filteredDepartments = new HashSet<>();

        Analytics.viewScreen("vvVets", "VetSearch");
        Analytics.trackScreen(getActivity(), "vvVets", "VetSearch");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);

        if (mapView != null) {
            // MapView needs its own onCreate with the saved state before getMapAsync; onMapReady
            // is then called back with the map.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
            MapsInitializer.initialize(getActivity());
        }

        showMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapView();
            }
        });

        showListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListView();
            }
        });

        return parentView;
    }

    /** When Activity has been created */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Setup Resources
        VITUS_VET_BLUE = getActivity().getResources().getColor(R.color.vitus_vet_blue);
        MARKER_RED = getActivity().getResources().getColor(R.color.map_red);
        LOCATION_ME_EMPTY = getActivity().getResources().getDrawable(R.drawable.locate_me_empty);
        LOCATION_ME_FULL = getActivity().getResources().getDrawable(R.drawable.locate_me);

        // Build the GoogleApiClient used for location services.
        buildGoogleApiClient();

        //Setup Search
        vetSearchView.setIconifiedByDefault(false);
        // Submitting geocodes the text and searches there, and clearing focus afterwards dismisses
        // the keyboard. Text changes are ignored, so no search runs while the user types.
        vetSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                vetSearchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // The platform close button is found by its resource name. Its replacement listener
        // empties the query without submitting it and moves focus to wrapper so the keyboard
        // closes.
        int clearId = vetSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView clearBtn = (ImageView) vetSearchView.findViewById(clearId);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vetSearchView.setQuery("", false);
                vetSearchView.clearFocus();

                //Hide the keyboard
                wrapper.requestFocus();
            }
        });

        //Use Current Location
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the permission check passes. Then the settings check, a
                // vet search around the device and the centring run in turn, and the query is
                // cleared so the box no longer shows a place the results don't match.
                if (PermissionUtils.checkLocationPermission(getActivity(), 0)) {
                    checkLocationSettingsEnabled();
                    VetSearchMapFragment.this.searchLocalLocation();
                    showLocation();

                    vetSearchView.setQuery("", false);
                }
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Returns before storing, so googleMap stays null and rendering keeps using the list.
        if (googleMap == null) {
            return;
        }
        this.googleMap = googleMap;

        if (this.googleMap.getUiSettings() != null) {
            // The fragment's own location button takes the place of the map's built-in one.
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        // setMyLocationEnabled requires the location permission, hence the check before turning on
        // the device dot.
        if (PermissionUtils.hasLocationPermission(getActivity())) {
            this.googleMap.setMyLocationEnabled(true);
        }

        this.googleMap.setTrafficEnabled(false);

        // Set a listener for marker click.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the tap, so the map neither opens the marker's info
                // window nor moves the camera; the bottom popup shows the vet instead. A marker
                // missing from the map of markers shows nothing.
                Vet vet = vetMarkerMap.get(marker);
                if (vet != null) {
                    showVetPopup(vet);
                }
                return true;
            }
        });

        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap anywhere else on the map brings the filter bar back.
                hideVetPopup();
            }
        });

        this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });

        mapStateManager.init(this.googleMap, null, getActivity());

        // Centres the map on a known location if the API client has already connected; otherwise
        // onConnected does it later.
        showLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onActivityCreated has built the client and before onResume connects it.
        checkLocationSettingsEnabled();
    }

    @Override
    public void onResume() {
        // MapView needs each lifecycle call forwarded to it. The client connects here and
        // disconnects in onPause, so location is only available while the fragment is resumed.
        if (mapView != null) {
            mapView.onResume();
        }

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        // Dropping the request makes getLocationRequest build a new one after the fragment
        // resumes.
        if (mLocationRequest != null) {
            mLocationRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (mLocationRequest != null) {
            mLocationRequest = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Registers this fragment for connection callbacks, and onConnected then drives the first
     * location search. It is built in onActivityCreated, before onStart and onResume use it.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    private LocationRequest getLocationRequest() {
        // Create the LocationRequest object
        if (mLocationRequest == null) {
            // High accuracy, updates every 10 s, never faster than every 1 s; callers take only
            // the first fix and then remove the listener.
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                    .setFastestInterval(1 * 1000); // 1 second, in milliseconds
        }
        return mLocationRequest;
    }


    /**
     * Centres the map on the device. When connected, the cached location is replaced by the
     * provider's last fix. If that is null and permission is granted, one update is requested and
     * the listener removes itself on the first fix. Otherwise the cached value, which may be null,
     * is passed on, and a null value does nothing.
     */
    private void showLocation() {
        //Show the Last Known Location
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (mLastLocation == null && mGoogleApiClient != null && mGoogleApiClient.isConnected() == true && PermissionUtils.hasLocationPermission(getActivity())) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, getLocationRequest(), new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                    //Search on the Location
                    showLocation(location);
                    mLocationRequest = null;
                }
            });
        }
        else{
            showLocation(mLastLocation);
        }
    }

    /**
     * Stores the location and, when it is non-null, zooms to MAP_ZOOM_DISTANCE there and switches
     * the location button to its filled icon; the text and bounds searches switch it back to the
     * empty icon.
     */
    private void showLocation(Location location) {
        mLastLocation = location;
        if (mLastLocation != null) {
            zoomToLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), MAP_ZOOM_DISTANCE);
            locationButton.setImageDrawable(LOCATION_ME_FULL);
        }
    }

    /**
     * Works like showLocation() but searches instead of centring, and it asks the provider only
     * when nothing is cached, so repeated calls reuse the first fix. Does nothing until the map is
     * ready.
     */
    private void searchLocalLocation() {
        if (this.googleMap != null) {
            //Search on the Last Known Location
            if (mLastLocation == null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
            if (mLastLocation == null && mGoogleApiClient != null && mGoogleApiClient.isConnected() == true && PermissionUtils.hasLocationPermission(getActivity())) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, getLocationRequest(), new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                        //Search on the Location
                        searchLocalLocation(location);
                        mLocationRequest = null;
                    }
                });
            }
            else{
                searchLocalLocation(mLastLocation);
            }
        }
    }

    private void searchLocalLocation(Location location){
        if (getActivity() != null && location != null) {
            // Passes zoom as false, leaving the centring to showLocation.
            search(location.getLatitude(), location.getLongitude(), false);
        }
    }

    // Get last known recent location.
    @Override
    public void onConnected(Bundle connectionHint) {
        // On connection the map is centred first. The local search runs only when the query box is
        // empty, so a typed place keeps its results after a reconnect.
        showLocation();
        String query = "" + vetSearchView.getQuery();
        if (StringUtils.isEmpty(query)) {
            searchLocalLocation();
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
    }


    /**
     * Does nothing without a map. Sets isManualUpdate so the settle after this animation isn't
     * treated as a user pan and starts no bounds search.
     */
    private void zoomToLocation(double latitude, double longitude, int defaultZoom) {
        if (this.mapView == null || this.googleMap == null) {
            return;
        }

        this.isManualUpdate = true;
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), defaultZoom);
        this.googleMap.animateCamera(update);
    }

    /**
     * Text search: geocodes the query and searches at the first match with zoom on. If the geocode
     * fails or finds nothing, the results and the camera stay as they were, though the location
     * icon has already been set to empty.
     */
    private void search(String location) {
        if (location == null) {
            return;
        }

        locationButton.setImageDrawable(LOCATION_ME_EMPTY);

        Address address = getLatitudeLongitudeFromLocation(location);
        if (address != null) {
            double latitude = address.getLatitude();
            double longitude = address.getLongitude();
            search(latitude, longitude, true);
        }
    }

    /**
     * Radius search around a point with a fixed 25-mile radius. On success the camera moves there
     * only when zoom is set.
     */
    private void search(final double latitude, final double longitude, final boolean zoom) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        float radiusInMiles = 25;
        int meters = convertMilesToMeters(radiusInMiles);

        apiService.searchVetByGPS(latitude, longitude, meters, getRetrofitManager().register(new Callback<Data<Vet>>() {
            @Override
            public void success(Data<Vet> data, Response response) {
                if (zoom) {
                    zoomToLocation(latitude, longitude, MAP_ZOOM_DISTANCE);
                }
                if (data != null && data.getList() != null) {
                    // A copy of the raw list is stored before sortAndFilterVets removes entries
                    // from the response list and reorders it in place, so the stored list stays
                    // complete for later filter changes.
                    setVets(new ArrayList(data.getList()));
                    List<Vet> filteredList = sortAndFilterVets(data.getList(), latitude, longitude);
                    setFilteredVets(filteredList);
                    renderVets();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError != null) {
                    String reason = retrofitError.getMessage();
                    showError(reason);
                }
            }
        }));
    }

    /**
     * Bounds search used after the user pans. The corner coordinates go to the service, while
     * center is used only for distances and the optional zoom.
     */
    private void search(LatLng center, LatLng northeast, LatLng southwest, final boolean zoom) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        locationButton.setImageDrawable(LOCATION_ME_EMPTY);

        float radiusInMiles = 25;
        final int meters = convertMilesToMeters(radiusInMiles);

        double maxLatitude = northeast.latitude;
        double minLatitude = southwest.latitude;
        double maxLongitude = northeast.longitude;
        double minLongitude = southwest.longitude;
        apiService.searchVetByGPS(minLongitude, maxLongitude, maxLatitude, minLatitude, getRetrofitManager().register(new Callback<Data<Vet>>() {
            @Override
            public void success(Data<Vet> data, Response response) {
                if (zoom) {
                    zoomToLocation(center.latitude, center.longitude, MAP_ZOOM_DISTANCE);
                }
                if (data != null && data.getList() != null) {
                    setVets(new ArrayList(data.getList()));
                    // Distances for sorting are measured from the camera centre, not from the
                    // device.
                    List<Vet> filteredList = sortAndFilterVets(data.getList(), center.latitude, center.longitude);
                    setFilteredVets(filteredList);
                    renderVets();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError != null) {
                    String reason = retrofitError.getMessage();
                    showError(reason);
                }
            }
        }));
    }

    private List<Vet> getVets() {
        return vets;
    }

    private void setVets(List<Vet> vets) {
        this.vets = vets;
    }

    private List<Vet> getFilteredVets() {
        return filteredVets;
    }

    private void setFilteredVets(List<Vet> filteredVets) {
        this.filteredVets = filteredVets;
    }

    /**
     * Draws the filtered list in whichever view is showing. With no map, or with the map hidden,
     * the list adapter is filled instead. With the map visible only the markers are redrawn, so
     * the list is refreshed when showListView calls this method again.
     */
    private void renderVets() {
        //do we have any filtered vets and is the activity still running?
        if (getFilteredVets() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (this.mapView == null || this.googleMap == null || this.mapView.getVisibility() != View.VISIBLE) {
            setVetList(getFilteredVets());
            return;
        }

        // All markers are removed and the marker map emptied together. Vets are then numbered from
        // 1 in their sorted order, so the first client, or the nearest vet when there are no
        // clients, gets marker "1".
        this.googleMap.clear();
        int i = 0;

        Iterator<Vet> it = this.filteredVets.iterator();
        vetMarkerMap.clear();

		/* Reload the displayed markers */
        while (it.hasNext()) {
            Vet vet = it.next();
            i++;
            addVetToMap(vet, i);
        }
    }

    /**
     * Adds a numbered marker carrying the vet's name and one-line address, and records it for the
     * click lookup. Does nothing without a MapView.
     */
    private void addVetToMap(Vet vet, int number) {
        if (this.mapView == null) {
            return;
        }

        String address = vet.getFormattedAddress(false);
        BitmapDescriptor marker = getMarker("" + number, vet.isClient());
        if (this.googleMap != null) {
            Marker vetMarker = this.googleMap.addMarker(new MarkerOptions()
                    .title(vet.getName())
                    .snippet(address)
                    .icon(marker)
                    .position(new LatLng(vet.getLatitude(), vet.getLongitude())));
            vetMarkerMap.put(vetMarker, vet);
        }
    }

    /**
     * Returns the first geocoder match for the trimmed text. Returns null when the activity is
     * gone, when nothing matches, or when the lookup throws an IOException, which is logged.
     */
    private Address getLatitudeLongitudeFromLocation(String location) {
        if (location == null || getActivity() == null || getActivity().isFinishing()) {
            return null;
        }

        Geocoder coder = new Geocoder(getActivity());

        try {
            List<Address> addressList;
            addressList = coder.getFromLocationName(location.trim(), 1);

            // Null checks for Geocoder responsiveness
            if (addressList != null && addressList.size() > 0) {
                return addressList.get(0);
            }

        } catch (IOException e) {
            Log.w("RenroRia", "Error geting GPS points for address: " + location);
        }
        return null;
    }

    /**
     * Convert Miles to Meters
     */
    private static int convertMilesToMeters(float miles) {
        // For example, 25 miles × 1609.344 = 40233.6, and the cast truncates it to 40233 meters.
        return (int) (miles * 1609.344);
    }

    /** Map Settled */
    @Override
    public void onMapSettled() {
        // Runs after each camera settle. It searches the visible region only for user-driven moves
        // at zoom 8 or closer. The flag is cleared afterwards in every case, so only the first
        // settle after a programmatic move is skipped.
        if (getActivity() == null || getActivity().isFinishing() || mapView == null) {
            return;
        }
        float currentZoom = this.googleMap.getCameraPosition().zoom;
        if (isManualUpdate == false) {
            if (currentZoom >= MIN_ZOOM_DISTANCE && this.googleMap != null) {
                LatLng center = this.googleMap.getCameraPosition().target;

                VisibleRegion visibleArea = this.googleMap.getProjection().getVisibleRegion();
                LatLngBounds bounds = visibleArea.latLngBounds;

                search(center, bounds.northeast, bounds.southwest, false);
            }
        }
        this.isManualUpdate = false;
    }

    /**
     * The dialog is created once with the department set that is current at that time and is
     * reused for later opens.
     */
    @OnClick(R.id.filter_button) public void showFilterDialog(View parentView) {
        if(filterDialogFragment == null){
            filterDialogFragment = FilterDialogFragment.newInstance(this.filteredDepartments);
        }
        filterDialogFragment.show(getFragmentManager(), "Filter");
    }

    /**
     * Hides the map, shows the list and the show-map button, and closes any popup. It then
     * renders, so the list receives the current filtered vets.
     */
    private void showListView() {
        if (getActivity() == null) {
            return;
        }
        mapView.setVisibility(View.GONE);
        listViewWrapper.setVisibility(View.VISIBLE);

        showListButton.setVisibility(View.GONE);
        showMapButton.setVisibility(View.VISIBLE);
        hideVetPopup();

        renderVets();
    }

    /**
     * Reverses showListView; rendering then redraws the markers for the current filtered vets.
     */
    private void showMapView() {
        if (getActivity() == null) {
            return;
        }
        listViewWrapper.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);

        showMapButton.setVisibility(View.GONE);
        showListButton.setVisibility(View.VISIBLE);

        renderVets();
    }

    private void setVetList(List<Vet> vets) {
        //is the activity still running?
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A null list renders as empty with a found count of 0. The copy keeps the adapter from
        // sharing the caller's list.
        List<Vet> updatedList = vets == null ? new ArrayList<Vet>() : vets;

        List<Vet> vetList = new ArrayList<>(updatedList);

        // The first call creates and attaches the adapter; later calls replace its contents and
        // scroll back to the top.
        if(listAdapter == null){
            listAdapter = new VetSearchAdapter(getActivity(), vetList);
            listView.setAdapter(listAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                }
            });
        }else{
            listAdapter.clear();
            listAdapter.addAll(vetList);
            listAdapter.notifyDataSetChanged();
            listView.setSelection(0);
        }

        String totalText = "";
        // Exactly one result uses the singular string, while 0 and 2 or more use the plural; each
        // is formatted with the count.
        if(vetList.size() == 1){
            totalText = getActivity().getResources().getString(R.string.Vet_Found, vetList.size());
        }else{
            totalText = getActivity().getResources().getString(R.string.Vets_Found, vetList.size());
        }

        searchTotal.setText(totalText);
    }

    /**
     * Filters and sorts the given list in place, returns that same list, and writes each kept
     * vet's distance from the given point. A null input yields a new empty list.
     */
    private List<Vet> sortAndFilterVets(List<Vet> vets, double latitude, double longitude) {
        if (vets == null) {
            return new ArrayList();
        }

        Iterator<Vet> iterator = vets.iterator();

        while(iterator.hasNext()) {
            Vet vet = iterator.next();
            if (vet != null) {

                //Check Filter
                if (this.filteredDepartments.size() > 0) {
                    // Intersects the selected departments with the vet's. For example, a selection
                    // of {2, 5} and a vet with {5, 7} leave {5}, so the vet stays; a vet with {1}
                    // leaves {} and is removed. The copy keeps the selection itself intact.
                    Set<Integer> departmentIds = new HashSet(this.filteredDepartments);
                    departmentIds.retainAll(vet.getDepartmentIds());
                    if (departmentIds.size() == 0) {
                        iterator.remove();
                        continue;
                    }
                }

                //Compute the distance used for sorting
                double distance = GeoUtils.distance(latitude, longitude, vet.getLatitude(), vet.getLongitude());
                vet.setDistance(distance);
            }
        }

        //Sort: clients first, then by distance
        Collections.sort(vets, new Comparator<Vet>() {
            public int compare(Vet vet1, Vet vet2) {
                // Boolean ordering puts false before true, so negating it puts clients first, and
                // ties fall back to ascending distance. For example, a client 5 km away comes
                // before a non-client 1 km away, and non-clients at 1.5 km and 3.2 km come in that
                // order.
                int result = Boolean.valueOf(vet1.isClient()).compareTo(vet2.isClient()) * -1;
                if (result != 0) {
                    return result;
                }
                return Double.valueOf(vet1.getDistance()).compareTo(vet2.getDistance());
            }
        });

        return vets;
    }

    @Subscribe public void onVetFilterChanged(VetFilterChangedEvent event){
        // Replaces the selection with the event's departments and updates the filter icon: filled
        // when any department is selected, empty otherwise.
        this.filteredDepartments = event.getDepartments();

        if(this.filteredDepartments != null && this.filteredDepartments.size() > 0){
            filterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_full, 0, 0, 0);
        }else{
            filterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_empty, 0, 0, 0);
        }

        List<Vet> filteredVets = new ArrayList<>();
        if(this.mapView != null){
            if(this.googleMap != null){
                if (googleMap.getCameraPosition() != null) {
                    LatLng center = googleMap.getCameraPosition().target;

                    if(vets == null){
                        vets = new ArrayList<>();
                    }
                    // Filters a copy of the stored full list around the camera centre, so clearing
                    // the filter later restores every vet without a new request. If the map or its
                    // camera position isn't available, the filtered list stays empty and an empty
                    // result is rendered.
                    List<Vet> tempVets = new ArrayList<>(vets);
                    filteredVets = sortAndFilterVets(tempVets, center.latitude, center.longitude);
                }
            }
        }

        //Now Render the Google Map with the new vetList
        setFilteredVets(filteredVets);
        renderVets();
    }

    /**
     * Plain image marker built from a drawable resource; addVetToMap uses the numbered overload
     * instead.
     */
    public BitmapDescriptor getMarker(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_ff902e_24);
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
        return markerIcon;
    }

    /**
     * Builds a bubble icon that shows the text in the blue style, tinted with VITUS_VET_BLUE.
     */
    public BitmapDescriptor getMarker(String text, boolean isClaimed){
        IconGenerator gen = new IconGenerator(getActivity());
        gen.setStyle(IconGenerator.STYLE_BLUE);
        gen.setColor(VITUS_VET_BLUE);

        Bitmap bmp = gen.makeIcon(String.valueOf(text));
        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bmp);
        return bd;
    }

    /**
     * Fills the bottom popup with the vet and shows it in place of the filter bar. Tapping the
     * popup opens the list and posts the scroll to that vet 75 ms later, after the view switch and
     * list rendering already under way. Does nothing when filterBar is unbound.
     */
    private void showVetPopup(final Vet vet){
        if(vet == null || filterBar == null){
            return;
        }

        vetNameView.setText(vet.getName());
        vetAddressView.setText(vet.getFormattedAddress(false));

        vetPopupBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListView();
                Handler handler = new Handler();

                Runnable r = new Runnable() {
                    public void run() {
                        scrollToVet(vet);
                    }
                };

                handler.postDelayed(r, 75);
            }
        });

        vetPopupBar.setVisibility(View.VISIBLE);
        filterBar.setVisibility(View.GONE);
    }

    /**
     * Brings the filter bar back and removes the popup's listener, so a hidden popup no longer
     * holds the last vet.
     */
    private void hideVetPopup(){
        if(filterBar == null){
            return;
        }

        filterBar.setVisibility(View.VISIBLE);
        vetPopupBar.setVisibility(View.GONE);
        vetPopupBar.setOnClickListener(null);
    }

    /**
     * Looks up the vet's row through the adapter and scrolls smoothly to it.
     */
    private void scrollToVet(Vet vet){
        if(getActivity() == null || vet == null || listView == null){
            return;
        }

        int position = listAdapter.getPosition(vet);
        listView.smoothScrollToPosition(position);
    }

    /**
     * Asks the settings API whether the device settings meet the high-accuracy request. When the
     * settings can be resolved, the system dialog is launched from the activity. Success needs no
     * action, and an unavailable change or a failed dialog launch is left as it is.
     */
    private void checkLocationSettingsEnabled(){
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(getLocationRequest());
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates states = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(
                                    VetSearchMapFragment.this.getActivity(),
                                    3);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied and cannot be fixed here,
                        // so no dialog is shown.
                        break;
                }
            }
        });
    }

}
