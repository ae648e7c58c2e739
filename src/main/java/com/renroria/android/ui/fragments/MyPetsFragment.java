/*
 * Fetches the current user's pets with getUserPets and shows them through one PetAdapter, which is
 * created on the first result and refilled on later ones. Both triggers, onResume and a
 * RefreshEvent such as EditPetFragment posts after a save or a delete, go through loadPets, so
 * changes made elsewhere appear when the user returns. The grid's column count follows the
 * orientation; it is set when the view is built and again on each configuration change.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.otto.events.PetClickedEvent;
import com.renroria.android.otto.events.PetsRefreshedEvent;
import com.renroria.android.otto.events.RefreshEvent;
import com.renroria.android.ui.activities.EditPetActivity;
import com.renroria.android.ui.adapters.PetAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The pets tab's list: a grid of the user's pets and the pets shared with them (the owner's name
 * shows under a shared pet). Tapping a pet posts PetClickedEvent, on which PetsNavigationFragment
 * opens it; the add button opens an empty EditPetActivity. The list is fetched on every resume
 * and on a RefreshEvent, and each fetch is posted as PetsRefreshedEvent.
 */
public class MyPetsFragment extends BaseFragment {

    /**
     * Two columns in portrait and three in landscape; any other orientation value counts as
     * portrait.
     */
    private static final int NUM_COLUMNS_PORTRAIT = 2;
    private static final int NUM_COLUMNS_LANDSCAPE = 3;

    protected GridView petsGrid;
    protected TextView noPetsView;

    private PetAdapter petAdapter;

    public MyPetsFragment() {
    }

    public static MyPetsFragment newInstance() {
        MyPetsFragment fragment = new MyPetsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.viewScreen("vvPets", "MyPets");
        Analytics.trackScreen(getActivity(), "vvPets", "MyPets");
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_my_pets;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        petsGrid = (GridView) view.findViewById(R.id.my_pets_grid);
        noPetsView = (TextView) view.findViewById(R.id.no_pets_text);
        view.findViewById(R.id.add_pet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditPetActivity.class));
            }
        });
        petsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is null until the first fetch has returned, so taps before that do
                // nothing.
                Pet pet = petAdapter != null ? petAdapter.getItem(position) : null;
                if (pet != null) {
                    scopedBus.post(new PetClickedEvent(pet));
                }
            }
        });
        updateNumberOfColumns(getResources().getConfiguration().orientation);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPets();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles orientation changes itself; otherwise
        // the activity is recreated and onViewCreated sets the column count again.
        updateNumberOfColumns(newConfig.orientation);
    }

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        loadPets();
    }

    protected void loadPets() {
        final User user = getCurrentUser();
        // No request is sent without a signed-in user or after the fragment has been removed.
        if (isRemoved() || user == null) {
            return;
        }
        apiService.getUserPets(user.getUserId(), getRetrofitManager().register(new Callback<Data<Pet>>() {
            @Override
            public void success(Data<Pet> data, Response response) {
                // A null body or list counts as no pets, so the empty message shows. The event
                // carries the list as received, null entries included.
                List<Pet> pets = data != null && data.getList() != null ? data.getList() : new ArrayList<Pet>();
                setPets(pets, user);
                scopedBus.post(new PetsRefreshedEvent(pets));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("RenroRia", "Error getting pets", error);
                showError(R.string.error_network);
            }
        }));
    }

    private void setPets(List<Pet> pets, User user) {
        // The response can arrive after the view is gone, and then the grid is left alone; the
        // event is still posted.
        if (isRemoved() || petsGrid == null) {
            return;
        }
        List<Pet> shown = new ArrayList<>();
        for (Pet pet : pets) {
            if (pet != null) {
                shown.add(pet);
            }
        }
        if (petAdapter == null) {
            // The user id is given only when the adapter is first made; later fetches reuse this
            // adapter and its id.
            petAdapter = new PetAdapter(getActivity(), new ArrayList<Pet>(), user.getUserId());
            petsGrid.setAdapter(petAdapter);
        }
        // clear and addAll replace the whole contents, so each fetch shows exactly the non-null
        // pets it returned.
        petAdapter.clear();
        petAdapter.addAll(shown);
        petAdapter.notifyDataSetChanged();
        // The empty text shows only when no non-null pet came back.
        noPetsView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void updateNumberOfColumns(int orientation) {
        if (petsGrid != null) {
            petsGrid.setNumColumns(orientation == Configuration.ORIENTATION_LANDSCAPE ? NUM_COLUMNS_LANDSCAPE : NUM_COLUMNS_PORTRAIT);
        }
    }
}
