/*
 * Lets the user pick a vet. With no search text it lists the user's own vets, followed by recently
 * selected vets from settings. Typed text searches vets by the last known location, else by the
 * user's zip code, else by name. Location comes from a listener started once permission is granted
 * and is kept current by bus events. Each new search detaches the previous callback so late
 * responses of older queries are dropped. A selected vet is saved as recent and returned either
 * through the VetCallback, when one is set, or as the activity result.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;

import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.DetachableCallback;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.NoneVet;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.model.Vet;
import com.renroria.android.otto.events.OnLocationChangedEvent;
import com.renroria.android.otto.events.OnPermissionRequestEvent;
import com.renroria.android.ui.activities.AddCustomVetActivity;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.Keyboard;
import com.renroria.android.utils.LocationListener;
import com.renroria.android.utils.PermissionUtils;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.VetUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A fragment that allows the user to select a vet.
 */
public class SelectVetFragment extends SelectEntityFragment {

    /**
     * Vet passed in by the caller; it is pinned to the top of the user's vets and reported as the
     * selected id.
     */
    private UserVet selectedVet;
    private LocationListener locationListener;
    private Location lastLocation;
    /**
     * The user's own vets from the last showMyVets call; used to filter the recent-vets list.
     */
    private List<UserVet> userVets;

    private VetCallback callback;

    /**
     * The callback of the search in flight, detached when a newer search starts.
     */
    private DetachableCallback currentCallback;

    /**
     * Class constructor
     */
    public SelectVetFragment() {
        // empty constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * 
     * @return A new instance of fragment SelectVetFragment.
     */
    public static SelectVetFragment newInstance() {
        return new SelectVetFragment();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param vet to check on the list of user vets
     * @return A new instance of fragment SelectVetFragment.
     */
    public static SelectVetFragment newInstance(UserVet vet) {
        SelectVetFragment fragment = new SelectVetFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.renroria.android.vet", vet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without permission the listener is started later by onPermissionRequestEvent once the
        // grant arrives.
        if (PermissionUtils.checkLocationPermission(getActivity(), 0)) {
            initLocationListener();
        }

        if ((getArguments() != null) && (getArguments().containsKey("com.renroria.android.vet"))) {
            selectedVet = (UserVet) getArguments().getSerializable("com.renroria.android.vet");
        }

        Analytics.viewScreen("vvVets", "Vet Lookup");
        Analytics.trackScreen(getActivity(), "vvVets", "Vet Lookup");
    }

    @Override
    protected void loadData() {
        if (lastLocation == null && locationListener != null) {
            lastLocation = locationListener.getLastLocation();
        }
        if (searchView != null && StringUtils.isNotEmpty(searchView.getQuery())) {
            searchVets(searchView.getQuery().toString());
        } else if (StringUtils.isNotEmpty(search)) {
            searchVets(search);
        } else {
            showMyVets();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerTextView.setText("Recent Vets");
    }

    /**
     * Retrieves all vets associated with the current user.
     */
    public void showMyVets() {
        // Resets both the cached vets and the displayed list before the request, so a failed
        // request leaves an empty list.
        userVets = new ArrayList<>();
        setEntities(new ArrayList<IEntity>());
        headerBar.setVisibility(View.VISIBLE);

        apiService.getUserVets(getCurrentUser().getUserId(), retrofitManager.register(new Callback<Data<UserVet>>() {
            @Override
            public void success(Data<UserVet> userVets, Response response) {
                // The callback parameter shadows the userVets field, hence the qualified
                // SelectVetFragment.this below.
                List<UserVet> vets = userVets.getList();
                if (selectedVet != null) {
                    // remove followed by add(0) moves the passed vet to the front, or inserts it
                    // there when the user's list lacks it.
                    vets.remove(selectedVet);
                    vets.add(0, selectedVet);
                }
                SelectVetFragment.this.userVets.addAll(vets);
                listAdapter.addItems(new ArrayList<IEntity>(vets));
                // Recent vets are added only here, after userVets is filled, since the recent list
                // is matched against it.
                showRecentVets();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        }));
    }

    /**
     * Retrieves all recently selected vets from settings
     */
    public void showRecentVets() {
        UserVet.VetList previouslySelected = AppSettings.getPreviouslySelectedUserVets();
        if (ArrayUtils.isNotEmpty(previouslySelected)) {
            // The recent list goes through VetUtil.removeVets with the user's vets before its rows
            // are appended below them.
            List vets = VetUtil.removeVets(previouslySelected, userVets);
            listAdapter.addItems(new ArrayList<IEntity>(vets));
        }
    }

    @Override
    protected void selectEntity(IEntity entity) {
        if (entity == null || getActivity() == null) {
            return;
        }
        // -2 is the id of the add-my-vet row that setEntities appends; it opens the custom vet
        // screen with request code 2, handled in onActivityResult.
        if (entity.getId() == -2) {
            startActivityForResult(new Intent(getActivity(), AddCustomVetActivity.class), 2);
            return;
        }

        Keyboard.dismiss(getView());

        UserVet userVet;
        Vet vet;
        // Whichever type the row holds, both forms are built: the Vet is stored as recent and the
        // UserVet is returned.
        if (entity instanceof UserVet) {
            userVet = (UserVet) entity;
            vet = new Vet(userVet);
        } else {
            vet = (Vet) entity;
            userVet = new UserVet(vet);
        }
        AppSettings.addPreviouslySelectedVet(vet);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // NoneVet is returned as a null vet extra, so the caller sees no vet chosen.
        if (userVet instanceof NoneVet) {
            bundle.putSerializable("com.renroria.android.vet", null);
        } else {
            bundle.putSerializable("com.renroria.android.vet", userVet);
        }

        intent.putExtras(bundle);
        // A registered callback takes the selection instead of the activity result, and the
        // activity stays open.
        if (getCallback() == null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            getCallback().onVetSelected(userVet);
        }
    }

    @Override
    protected int getSelectedId() {
        return (selectedVet != null) ? selectedVet.getId() : -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful return from the add-custom-vet screen is handled. The new vet then
        // goes through the same save-and-return path as a listed pick.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            UserVet userVet = intent.getParcelableExtra("com.renroria.android.vet");
            Vet vet = new Vet(userVet);
            AppSettings.addPreviouslySelectedVet(vet);

            Intent result = new Intent();
            Bundle bundle = new Bundle();
            if (userVet instanceof NoneVet) {
                bundle.putSerializable("com.renroria.android.vet", null);
            } else {
                bundle.putSerializable("com.renroria.android.vet", userVet);
            }

            result.putExtras(bundle);
            if (getCallback() == null) {
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
            } else {
                getCallback().onVetSelected(userVet);
            }
        }
    }

    @Override
    protected void filterEntities(String criteria) {
        searchVets(criteria);
    }

    private void searchVets(String criteria) {
        // Detaching first means even an empty query, which only reloads the default list, stops an
        // older search from overwriting it.
        if (currentCallback != null) {
            currentCallback.onDetach();
        }

        // With no search view yet and nothing typed there is nothing to search or show.
        if (searchView == null && StringUtils.isEmpty(criteria)) {
            return;
        }

        if (StringUtils.isNotEmpty(criteria)) {
            // first try to search by current gps location
            if (lastLocation == null && locationListener != null) {
                lastLocation = locationListener.getLastLocation();
            }
            if (lastLocation != null) {
                currentCallback = retrofitManager.register(new Callback<Data<Vet>>() {
                    @Override
                    public void success(Data<Vet> vets, Response response) {
                        if (vets != null && vets.getList() != null) {
                            List<IEntity> result = new ArrayList<IEntity>(vets.getList());
                            setEntities(result);
                        } else {
                            setEntities(new ArrayList<IEntity>());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        setEntities(new ArrayList<IEntity>());
                    }
                });
                // Location is preferred over zip and name whenever one is known; any failure shows
                // an empty list.
                apiService.searchVetByGPS(lastLocation.getLatitude(), lastLocation.getLongitude(), 30, criteria, 1, currentCallback);
            } // next try to search by zip of current user
            else if ((getCurrentUser().getAddress() != null) && StringUtils.isNotEmpty(getCurrentUser().getAddress().getZip())) {
                final String userZip = getCurrentUser().getAddress().getZip();
                currentCallback = retrofitManager.register(new Callback<Data<Vet>>() {
                    @Override
                    public void success(Data<Vet> vets, Response response) {
                        List<IEntity> result = (vets != null && vets.getList() != null) ? new ArrayList<IEntity>(vets.getList()) : new ArrayList<IEntity>();
                        setEntities(result);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        setEntities(new ArrayList<IEntity>());
                    }
                });
                apiService.searchVetByZip(userZip, criteria, 1, 30, currentCallback);
            } // next try to search by the user entered text
            else {
                currentCallback = retrofitManager.register(new Callback<Data<Vet>>() {
                    @Override
                    public void success(Data<Vet> vets, Response response) {
                        List<IEntity> result = (vets != null && vets.getList() != null) ? new ArrayList<IEntity>(vets.getList()) : new ArrayList<IEntity>();
                        setEntities(result);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        setEntities(new ArrayList<IEntity>());
                    }
                });
                apiService.searchVetByName(criteria, 1, 30, currentCallback);
            }
        } else {
            // show members default list if search view is empty
            showMyVets();
        }
    }

    @Override
    protected void setEntities(List<IEntity> entities) {
        // Responses may arrive after the activity has gone or is closing; the list is not touched
        // then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (headerBar != null) {
            if (searchView != null && StringUtils.isNotEmpty(searchView.getQuery())) {
                headerBar.setVisibility(View.GONE);
                entities.add(new Entity(-2, getString(R.string.add_my_vet)));
            } else {
                headerBar.setVisibility(View.VISIBLE);
            }
        }
        super.setEntities(entities);
    }

    public void initLocationListener() {
        // The listener posts location events on the fragment's scoped bus, which onLocationChanged
        // receives.
        locationListener = LocationListener.register(getActivity(), scopedBus);
    }

    @Subscribe
    public void onLocationChanged(OnLocationChangedEvent event) {
        // Only the cached location is updated; a search already running keeps its own coordinates.
        lastLocation = event.location;
    }

    @Subscribe
    public void onPermissionRequestEvent(OnPermissionRequestEvent event) {
        if (event.granted) {
            initLocationListener();
        }
    }

    public VetCallback getCallback() {
        return callback;
    }

    public void setCallback(VetCallback callback) {
        this.callback = callback;
    }

    /**
     * Lets a host receive the chosen vet directly instead of through an activity result.
     */
    public interface VetCallback {

        void onVetSelected(UserVet vet);
    }
}
