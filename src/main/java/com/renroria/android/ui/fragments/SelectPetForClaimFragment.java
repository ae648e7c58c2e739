/*
 * Lets the user pick one pet for an insurance claim. loadData shows an empty list, fetches the
 * user's pets from apiService, sorts them and keeps only those whose hasNationwide is true. With
 * no current user, it logs out and opens the login screen instead. The chosen pet is returned
 * inside a one-element list under a pets extra. A pet passed in the arguments only decides which
 * row starts selected. Both analytics calls record the screen in onCreate, and the screen uses its
 * own layout.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectPetForClaimFragment extends SelectEntityFragment 
{

    private Pet pet;

    public static SelectPetForClaimFragment newInstance()
    {
        // Gives no arguments, so pet stays null and no row starts selected.
        return new SelectPetForClaimFragment();
    }
    
    public static SelectPetForClaimFragment newInstance(Pet pet)
    {
    	SelectPetForClaimFragment selectPetForClaimFragment = new SelectPetForClaimFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.renroria.android.pet", pet);
        selectPetForClaimFragment.setArguments(args);
        return selectPetForClaimFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		if (getArguments() != null) 
		{
            pet = (Pet) getArguments().getSerializable("com.renroria.android.pet");
        }

        Analytics.viewScreen("vvInsuranceClaim", "Pet Selection");
        Analytics.trackScreen(getActivity(), "vvInsuranceClaim", "Pet Selection");
    }

    
    @Override
    protected void loadData() 
    {
        // An empty list is shown first so the adapter exists before the asynchronous result
        // arrives and refills it.
        setEntities(new ArrayList<IEntity>());
    	
        final User user = User.getCurrentUser(getActivity());
        if (null != user)
        {
            apiService.getUserPets(user.getUserId(), new Callback<Data<Pet>>()
            {
                @Override
                public void success(Data<Pet> data, Response response)
                {
                    List<Pet> pets = data.getList();
                    // A missing list from the server is treated as no pets.
                    if(pets == null)
                    {
                    	pets = new ArrayList<Pet>();
                    }
                    // Sorted before filtering, so the kept pets stay in sorted order.
                    Collections.sort(pets);
                    /*Filtering based on Insurance starts */
                    List<Pet> petsWithInsurance = new ArrayList<Pet>(filterByInsurance(pets));
                    /*Filtering based on Insurance ends */
                    setAllEntities(new ArrayList<IEntity>(petsWithInsurance));
                    setEntities(new ArrayList<IEntity>(petsWithInsurance));     
                }

                @Override
                public void failure(RetrofitError error)
                {
                    // Guards against a null error before reading its message.
                    if (null != error) 
                    {
                        String message = error.getMessage();
                        showError(message);
                    }
                }
            });
        }
        else
        {
            User.logout(getActivity().getApplicationContext());
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    protected List<Pet> filterByInsurance(List<Pet> pets)
    {
    	// Works on a copy so the caller's list is left unchanged, and removing through the
    	// iterator avoids a concurrent-modification failure. For example, pets A (hasNationwide
    	// true) and B (false) give just [A].
    	List<Pet> petsWithInsurance = new ArrayList<Pet>(pets);
		for (Iterator<Pet> petIterator= petsWithInsurance.iterator(); petIterator.hasNext(); ) 
		{
			Pet pet = petIterator.next();
			if (!pet.hasNationwide()) 
			{
                petIterator.remove();
			}
		}
		return petsWithInsurance;
    }
    
    private Pet getPet() 
    {
        return pet;
    }

    @Override
    protected void selectEntity(IEntity entity) 
    {
    	Intent intent = new Intent();
    	// Every listed entity is a Pet, so the cast holds.
    	Pet selectedPet = (Pet) entity;
    	ArrayList<Pet> pets = new ArrayList<Pet>();
    	pets.add(selectedPet);
    	// Wrapped in a list even though only one pet can be picked here.
    	intent.putExtra("com.renroria.android.pets", pets);
    	getActivity().setResult(FragmentActivity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected int getSelectedId()
    {
    	// Gives -1 when no pet was passed in.
    	return (null != pet) ? pet.getPetId() : -1;
    }
    
    @Override
    protected int getFragmentLayoutId() 
	{
		// Overrides the base layout with this screen's own.
		return R.layout.fragment_select_pet_for_claim;
	}
    
}
