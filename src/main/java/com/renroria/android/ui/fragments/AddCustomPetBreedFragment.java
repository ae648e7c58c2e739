/*
 * Collects one custom breed name, checks it against a breed list handed in through the fragment
 * arguments, and passes it back to the target fragment. newInstance stores the list as a
 * Serializable argument, and onCreate reads it back into existingBreeds. The done menu item runs
 * validate, which rejects an empty name or one that matches an existing breed ignoring case. Only
 * when validation passes does it call the target fragment's onActivityResult with RESULT_OK and
 * the text.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddCustomPetBreedFragment extends BaseFragment {

    private static final String PARAM_BREEDS = "breeds";

    @InjectView(R.id.custom_breed_view)
    protected EditText customBreedView;

    protected List<IEntity> existingBreeds;

    public AddCustomPetBreedFragment() {
    }

    /**
     * A null list is left out of the arguments, so onCreate reads null and getExistingBreeds later
     * replaces it with an empty list. The cast means the list passed in must itself be
     * Serializable, as ArrayList is; any other list type fails here with a ClassCastException.
     */
    public static AddCustomPetBreedFragment newInstance(List<IEntity> breeds) {
        AddCustomPetBreedFragment addCustomPetBreedFragment = new AddCustomPetBreedFragment();
        Bundle args = new Bundle();
        if (breeds != null) {
            args.putSerializable(PARAM_BREEDS, (Serializable) breeds);
        }
        addCustomPetBreedFragment.setArguments(args);
        return addCustomPetBreedFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            existingBreeds = (List<IEntity>) getArguments().getSerializable(PARAM_BREEDS);
        }
        // Without this call onCreateOptionsMenu is never invoked and the done item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            saveCustomBreed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_pet_breed;
    }

    /**
     * The checks run in order and stop at the first failure: an empty name shows RequireName, and
     * the duplicate check is reached only for a non-empty name.
     */
    private boolean validate() {
        final String customedBreed = customBreedView.getText().toString();
        if (StringUtils.isEmpty(customedBreed)) {
            showError(R.string.RequireName);
            return false;
        } else if (doesBreedListContain(customedBreed)) {
            showError(R.string.RequireCustomBreedUniqueName);
            return false;
        }

        return true;
    }

    /**
     * The typed name is trimmed but the stored names are not, and case is ignored, so " beagle "
     * matches "Beagle". Null entries and entries with a null name are skipped, and an empty list
     * gives false.
     */
    private boolean doesBreedListContain(String name) {
        if (getExistingBreeds() != null && getExistingBreeds().size() != 0 && !StringUtils.isEmpty(name)) {
            final String trimmedName = name.trim();
            for (IEntity breed : getExistingBreeds()) {
                if (breed != null && breed.getName() != null && breed.getName().equalsIgnoreCase(trimmedName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveCustomBreed(){
        if (validate()) {
            // The text is sent as typed, without the trim used in the duplicate check.
            String breed = customBreedView.getText().toString();
            Intent i = new Intent();
            i.putExtra("com.renroria.android.breed", breed);
            // The result goes straight to the target fragment instead of through the activity, so
            // the opener must have set a target fragment and request code before this runs.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        }
    }

    /**
     * Creates the list lazily and stores it in the field, so callers always get a non-null list,
     * empty when no breeds were passed.
     */
    private List<IEntity> getExistingBreeds() {
        if (existingBreeds == null) {
            existingBreeds = new ArrayList<>();
        }
        return existingBreeds;
    }
}
