/*
 * Lets the user pick a breed for the pet passed in the arguments, then hands the updated pet back
 * to EditPetActivity. loadData builds the list from the breeds DataService returns for the pet's
 * species. If the pet has a free-text breed name, a row with id -1 is added for it and the list is
 * sorted. A trailing row with id -2 offers to add a breed. Choosing -2 opens
 * AddCustomPetBreedFragment, whose typed name comes back through onActivityResult. Every other
 * choice, like that result, relaunches EditPetActivity with CLEAR_TOP and finishes the host
 * activity.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.EditPetActivity;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectBreedFragment extends SelectEntityFragment
{
    /**
     * Read from the arguments in onCreate. If it is null, loadData lists only the add row and
     * selectEntity ignores every tap.
     */
    private Pet pet;

    public static SelectBreedFragment newInstance(Pet pet){
        SelectBreedFragment selectBreedFragment = new SelectBreedFragment();
        Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        selectBreedFragment.setArguments(args);
        return selectBreedFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments()!=null) {
            pet = (Pet) getArguments().getSerializable("pet");
        }
    }

    @Override protected void loadData()
    {
        List<IEntity> breeds = new ArrayList<IEntity>();

        if(null != pet) {
            List<IEntity> breedList = new ArrayList<IEntity>(DataService.getBreedsForSpecies(pet.getSpeciesId()));
            breeds.addAll(breedList);
        }
        // Ids -1 and -2 are sentinels: -1 stands for the pet's free-text breed name and -2 for the
        // add row. The sort uses the entities' natural order and runs only when the -1 row is
        // inserted. The add row is appended after it, so it always stays last.
        if (null != pet && StringUtils.isNotEmpty(pet.getBreedName())) {
            IEntity breedName = new Entity(-1, pet.getBreedName());
            breeds.add(breedName);
            Collections.sort((List) breeds);
        }
        IEntity addBreed = new Entity(-2, getString(R.string.add_my_pet_breed));
        breeds.add(addBreed);

        // The two lists are separate copies, so the add row that the overridden setEntities may
        // append never lands in allEntities.
        setAllEntities(new ArrayList<IEntity>(breeds));
        setEntities(new ArrayList<IEntity>(breeds));
    }

    @Override protected void setEntities(List<IEntity> entities) {
        // Returns early when the activity is gone or finishing, so no adapter work is done on a
        // dead screen.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if(null != searchView){
            // A non-empty query means filterEntities may have dropped the add row because its text
            // did not match, so it is put back on the end of the filtered list.
            if(StringUtils.isNotEmpty(searchView.getQuery())){
                IEntity addBreed = new Entity(-2, getString(R.string.add_my_pet_breed));
                entities.add(addBreed);
            }
        }
        super.setEntities(entities);
    }

    @Override protected void selectEntity(IEntity entity) {
        if (null != entity && null != pet && null != getActivity()) {
            if (entity.getId() == -2) {
                // Request code 1 must match the check in onActivityResult. The full list,
                // including the sentinel rows, goes to the add screen.
                Fragment fragment = AddCustomPetBreedFragment.newInstance(getAllEntities());
                fragment.setTargetFragment(this, 1);
                showFragmentWithSlidingTransition(fragment, true);
            } else {
                // Only one of breed id and breed name is kept. The -1 row keeps the existing name
                // and clears the id, while a real breed sets the id and clears the name.
                if (entity.getId() == -1) {
                    pet.setBreedId(null);
                } else {
                    pet.setBreedId(entity.getId());
                    pet.setBreedName(null);
                }
                Intent intent = new Intent(getActivity(), EditPetActivity.class);
                // CLEAR_TOP brings back the existing EditPetActivity with the new pet instead of
                // stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pet", pet);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * With no breed id this returns -1, which is also the id of the custom-name row.
     */
    @Override protected int getSelectedId() {
        if (null != pet && null != pet.getBreedId()) {
            return pet.getBreedId().intValue();
        }
        return -1;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK is handled, and data and pet are used without null checks.
        // The new name replaces any breed id, the same as choosing the -1 row.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String breedName = data.getStringExtra("com.renroria.android.breed");
            pet.setBreedId(null);
            pet.setBreedName(breedName);
            Intent intent = new Intent(getActivity(), EditPetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pet", pet);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}
