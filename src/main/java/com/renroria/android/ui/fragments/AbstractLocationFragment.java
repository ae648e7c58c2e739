package com.renroria.android.ui.fragments;

import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Base for fragments that need the device location. Subclasses call buildGoogleApiClient and
 * override onLocationChanged. Connection callbacks do nothing here.
 */
public abstract class AbstractLocationFragment extends BaseFragment
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private GoogleApiClient mGoogleApiClient;
  private LocationRequest mLocationRequest;
  private Location mLastLocation;

  /**
   * Google Play Services Connection Callback
   */
  @Override
  public void onConnectionSuspended(int cause) {
  }

  /**
   * Google Play Services connection failure callback.
   */
  @Override
  public void onConnectionFailed(ConnectionResult result) {
  }

  /**
   * Register the GoogleApi client
   */
  protected synchronized void buildGoogleApiClient() {
    // Needs an attached fragment, since the builder takes getActivity().
    mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
  }

  /**
   * Lazily creates the location request.
   *
   * @see com.google.android.gms.location.LocationRequest
   */
  private LocationRequest getLocationRequest() {
    // create the location request if null
    if (mLocationRequest == null) {
      // update location every 10 seconds
      mLocationRequest = LocationRequest.create()
          .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
          .setInterval(10000)
          .setFastestInterval(1000);
    }
    return mLocationRequest;
  }

  /**
   * Gets the current location asynchronously if available.
   */
  private void getLocation() {
    // try to get last location
    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

    // if we were not able to get the current location, try setting a listener to determine
    // when/if we can get it
    if (mLastLocation == null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
      LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, getLocationRequest(),new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          mLastLocation = location;
          // Cleared so the next getLocationRequest call builds a fresh request.
          mLocationRequest = null;
          AbstractLocationFragment.this.onLocationChanged(location);
        }
      });
    }
  }

  /**
   * Callback method for when a location update arrives.
   */
  protected void onLocationChanged(Location location) {
    // By default do nothing.
  }
}
