/*
 * Loads the signed-in user's pets in sorted order into the multi-select list, and passes any pets
 * given to newInstance so they start checked. The same key, "com.renroria.android.pets", is used
 * for the argument and for the result, so a caller can pass a previous result straight back in.
 * doneSelecting returns the chosen pets to the calling activity with RESULT_OK and closes it.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Multi-select pet picker. Pets passed in are pre-checked, and the choice is returned under
 * "com.renroria.android.pets".
 */
public class SelectPetsFragment extends MultiSelectEntityFragment
{
    /**
     * Null when the fragment was made with the no-argument newInstance or without the pets key. It
     * is handed to setEntities either way.
     */
    private ArrayList<Pet> preSelectedPets;

    /**
     * No arguments are set, so no pets start checked.
     */
    public static SelectPetsFragment newInstance()
    {
        return new SelectPetsFragment();
    }

    public static SelectPetsFragment newInstance(ArrayList<Pet> petsToSelect)
    {
        SelectPetsFragment fragment = new SelectPetsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("com.renroria.android.pets", petsToSelect);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The menu is enabled, and onCreateOptionsMenu below only defers to the base class.
        setHasOptionsMenu(true);

        //check to see if any pets have been preselected
        if (getArguments() != null && getArguments().containsKey("com.renroria.android.pets"))
        {
            preSelectedPets = (ArrayList<Pet>) getArguments().getSerializable("com.renroria.android.pets");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void loadData()
    {
        final ArrayList<IEntity> pets = new ArrayList<IEntity>();

        // Pet is an IEntity, but an ArrayList<Pet> is not a List<IEntity> in Java generics, so the
        // raw List cast is needed to pass the preselection through.
        setEntities(pets, (List) preSelectedPets);

        User user = User.getCurrentUser(getActivity());
        if (user == null)
        {
            User.logout(getActivity().getApplicationContext());
            startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
            return;
        }

        apiService.getUserPets(user.getUserId(), new Callback<Data<Pet>>()
        {
            @Override
            public void success(Data<Pet> data, Response response)
            {
                List<Pet> list = data.getList();
                // A null list from the server becomes an empty one so the sort and the copy still
                // run.
                if (list == null)
                {
                    list = new ArrayList<Pet>();
                }
                Collections.sort(list);

                ArrayList<IEntity> entities = new ArrayList<IEntity>(list);
                setAllEntities(entities);
                // The preselection is applied again once the real pets arrive, because the first
                // call only had an empty list to apply it to.
                setEntities(entities, (List) preSelectedPets);
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                if (retrofitError != null)
                {
                    String message = retrofitError.getMessage();
                    showError(message);
                }
            }
        });
    }

    @Override
    protected List<Integer> getSelectedIds()
    {
        // Reports the selection as the adapter keeps it, through its getSelectedIndexes.
        return listAdapter.getSelectedIndexes();
    }

    @Override
    protected void doneSelecting(ArrayList selectedEntities)
    {
        Intent intent = new Intent();
        // The raw list goes in as a serializable extra under the same key the caller can pass back
        // to newInstance.
        intent.putExtra("com.renroria.android.pets", selectedEntities);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
