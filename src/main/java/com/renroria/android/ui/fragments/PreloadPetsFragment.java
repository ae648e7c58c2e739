/*
 * Shows the current user's pets, fetched from the API, in a grid and then moves on to
 * LoadingFragment. onViewCreated requests the pets. An empty result or a failure replaces this
 * screen at once. Otherwise setPets keeps the user's own pets and fills the lazily created
 * PetAdapter, and updateNumberOfColumns picks the grid width. onContinueClick sends one delete
 * request per pet the adapter marks for deletion and records an analytics event per kept pet. It
 * then navigates away without waiting for the deletes. The noPetsFound flag makes continue skip
 * straight ahead.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.adapters.PetAdapter;
import com.renroria.android.ui.components.ExpandedGridView;
import com.renroria.android.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreloadPetsFragment extends BaseFragment {

    @InjectView(R.id.my_pets_grid)
    protected ExpandedGridView myPetsGrid;
    @InjectView(R.id.titleView)
    protected TextView titleView;
    @InjectView(R.id.descriptionView)
    protected TextView descriptionView;
    @InjectView(R.id.continueButton)
    protected Button continueButton;
    @InjectView(R.id.progressView)
    protected View progressView;
    private PetAdapter myPetAdapter;
    /**
     * Three columns in landscape and two otherwise. NUM_COLUMNS_SINGLE is both the column count
     * and the item count that forces a single column.
     */
    private int NUM_COLUMNS_LANDSCAPE = 3;
    private int NUM_COLUMNS_PORTRIAT = 2;
    private int NUM_COLUMNS_SINGLE = 1;
    /**
     * Set only by showPetsNotFound. When true, onContinueClick neither deletes nor tracks
     * anything.
     */
    private boolean noPetsFound;

    public static PreloadPetsFragment newInstance() {
        PreloadPetsFragment fragment = new PreloadPetsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.viewScreen("vvProfile", "DiscoverPets");
        Analytics.trackScreen(getActivity(), "vvProfile", "DiscoverPets");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The base class may already hold the user; otherwise it is read from the activity. With
        // no user at all, no request is made and the grid stays empty.
        if (mCurrentUser == null) {
            mCurrentUser = User.getCurrentUser(getActivity());
        }

        if (mCurrentUser == null) {
            return;
        }

        progressView.setVisibility(View.VISIBLE);

        apiService.getUserPets(mCurrentUser.getUserId(), retrofitManager.register(new Callback<Data<Pet>>() {
            @Override
            public void success(Data<Pet> petDataObject, Response response) {
                // The response can arrive after the fragment has left its activity, so the
                // callback does nothing in that case instead of touching views.
                if (getActivity() == null) {
                    return;
                }

                progressView.setVisibility(View.GONE);

                // A null body, a null list and an empty list all count as no pets, so the screen
                // is skipped rather than shown empty.
                if (petDataObject == null || petDataObject.getList() == null || petDataObject.getList().size() == 0) {
                    replaceFragment(LoadingFragment.newInstance(), false);
                } else {
                    setPets(petDataObject.getList(), mCurrentUser);
                    myPetsGrid.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }

                progressView.setVisibility(View.GONE);
                // A failed request also moves on, so the user is not left on the progress view.
                replaceFragment(LoadingFragment.newInstance(), false);
            }
        }));
    }

    private void showPetsNotFound() {
        titleView.setText("We couldn't find your pets on the RenroRia network.");
        descriptionView.setText("Please search for your vet below so we can attempt to find your pets.");
        myPetsGrid.setVisibility(View.GONE);
        continueButton.setText("Skip");
        noPetsFound = true;
    }

    private void showDialogForVet(UserVet vet) {
        String title;
        String message;
        // Only a vet with none of the three client flags gets the "not using" message; any single
        // flag gives the message naming the vet. The dialog's button leads to LoadingFragment in
        // both cases.
        if (!vet.isClient() && !vet.isFreeClient() && !vet.isReferringClient()) {
            title = "Your vet isn't using RenroRia";
            message = "Practice specific features such as booking an appointment or purchasing medication refills are unavailable, but you can still use RenroRia's other great features!";
        } else {
            title = String.format("%s uses RenroRia!", vet.getName());
            message = "We were unable to immediately identify your pets based on your contact information. We’ve " +
                    "automatically notified our support specialists and you’ll have access to your pets' records shortly! " +
                    "In the event you need immediate assistance, please reach out to us at support@helpdesk.example.";
        }
        DialogUtil.showDialog(getActivity(), title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                replaceFragment(LoadingFragment.newInstance(), false);
            }
        });
    }

    private void setPets(List<Pet> pets, User user) {
        List<Pet> myPets = new ArrayList<Pet>();
        List<Pet> otherPets = new ArrayList<Pet>();

        for (Pet pet : pets) {
            if (pet == null) {
                continue;
            }

            // A pet with no owner, or any pet when no user is given, counts as the user's.
            // Example: for user 5, pets owned by 5, by 7 and by nobody put the first and third in
            // the grid.
            if (pet.getOwner() == null || user == null || pet.getOwner().getUserId() == user.getUserId()) {
                myPets.add(pet);
            } else {
                otherPets.add(pet);
            }
        }

        setMyPets(myPets);

    }

    private void setMyPets(List<Pet> myPets) {
        // getMyPetAdapter returns null when the activity is gone or finishing, so this guard keeps
        // the clear and addAll calls from running on null.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (myPets == null) {
                myPets = new ArrayList<Pet>();
            }

            getMyPetAdapter().clear();
            getMyPetAdapter().addAll(myPets);
            getMyPetAdapter().notifyDataSetChanged();

            // Columns are recomputed after every refill because a list of exactly one pet changes
            // the layout.
            updateNumberOfColumns();
        }
    }

    /**
     * The adapter and the grid's wiring are created once, on the first call with a live activity.
     * Without one this returns null, so callers must check.
     */
    private PetAdapter getMyPetAdapter() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (myPetAdapter == null) {
                myPetAdapter = new PetAdapter(getActivity(), new ArrayList<Pet>(), true);
                myPetsGrid.setAdapter(myPetAdapter);
                myPetsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        myPetAdapter.getItem(position);
                    }

                });
            }

            return myPetAdapter;
        }

        return null;
    }

    private void updateNumberOfColumns() {
        // Reads the current orientation from the resources only while attached, then delegates to
        // the overload.
        if (getActivity() != null && getResources() != null && getResources().getConfiguration() != null) {
            updateNumberOfColumns(getResources().getConfiguration().orientation);
        }
    }

    private void updateNumberOfColumns(int orientation) {
        if (myPetsGrid == null) {
            return;
        }

        // Example: one pet gives one column in either orientation; three pets give 3 columns in
        // landscape and 2 in portrait.
        if (getMyPetAdapter() != null && getMyPetAdapter().getCount() == NUM_COLUMNS_SINGLE) {
            myPetsGrid.setNumColumns(NUM_COLUMNS_SINGLE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            myPetsGrid.setNumColumns(NUM_COLUMNS_LANDSCAPE);
        } else {
            myPetsGrid.setNumColumns(NUM_COLUMNS_PORTRIAT);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_preload_pets;
    }

    @OnClick(R.id.continueButton)
    public void onContinueClick() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (noPetsFound) {
            replaceFragment(LoadingFragment.newInstance(), false);
            return;
        }

        // The guard above ensures getMyPetAdapter returns the adapter here. Deletes are fired one
        // per pet with no waiting. The activity is captured up front because getActivity may be
        // null by the time a response arrives.
        List<Pet> petsToDelete = getMyPetAdapter().getPetsToDelete();
        if (petsToDelete != null && petsToDelete.size() > 0) {
            final Activity activity = getActivity();
            for (Pet pet : petsToDelete) {
                apiService.deletePet(mCurrentUser.getUserId(), pet.getPetId(), new Callback<Void>() {
                    @Override
                    public void success(Void voidData, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!activity.isFinishing()) {
                            Toast.makeText(activity, "A pet couldn't be removed. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        List<Pet> allPets = getMyPetAdapter().getPets();
        // One "Create" event per pet not marked for deletion. Example: four pets with one marked
        // give three events.
        for (Pet pet : allPets) {
            if (pet != null && (petsToDelete == null || !petsToDelete.contains(pet))) {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("Result", "Success");
                Analytics.trackEvent("vvPets", "Create", properties);
            }
        }

        // Navigation happens right away, so delete responses and any failure toast arrive after
        // this screen is replaced.
        replaceFragment(LoadingFragment.newInstance(), false);
    }

}
