/*
 * Shows every species from the local data service and, when one is picked, writes its id to the
 * pet passed in as an argument. It resets the pet's breed when that breed does not belong to the
 * new species. It then reopens the pet edit screen with the updated pet, clearing activities above
 * it, and finishes this one.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.renroria.android.network.retrofit.model.Breed;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.EditPetActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectSpeciesFragment extends SelectEntityFragment {
    private static final String ARG_PARAM_PET = "pet";

    private Pet pet;

    public SelectSpeciesFragment() {
    }

    public static SelectSpeciesFragment newInstance(Pet pet) {
        SelectSpeciesFragment fragment = new SelectSpeciesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_PET, pet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pet = (Pet) getArguments().getSerializable(ARG_PARAM_PET);
        }
    }

    @Override
    protected void loadData() {
        // The same list instance is set as both the full and the displayed entity list.
        List<IEntity> entities = new ArrayList<IEntity>(DataService.getSpecies());
        setAllEntities(entities);
        setEntities(entities);
    }

    @Override
    protected void selectEntity(IEntity entity) {
        // Without an entity, a pet or an attached activity there is nothing to update or launch,
        // so the pick is ignored.
        if (entity == null || pet == null || getActivity() == null) {
            return;
        }

        pet.setSpeciesId(entity.getId());
        Breed breed = DataService.getBreed(pet.getBreedId());
        // Breed id 0 clears a breed that no longer fits, e.g. a breed of another species; an
        // unknown breed, for which getBreed returns null, is left as is.
        if (breed != null && !breed.hasSpeciesId(entity.getId())) {
            pet.setBreedId(0);
        }

        Intent intent = new Intent(getActivity(), EditPetActivity.class);
        // CLEAR_TOP returns to an existing EditPetActivity, removing screens above it, instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PARAM_PET, pet);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    protected int getSelectedId() {
        // -1 means no row is marked selected when there is no pet.
        return (pet != null) ? pet.getSpeciesId() : -1;
    }

}
