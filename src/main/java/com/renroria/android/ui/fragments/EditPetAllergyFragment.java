/*
 * Edits a pet's allergy and alert text. The pet arrives serialized in the arguments, and the text
 * box is prefilled from it. The toolbar's right button, if the activity has one, saves the trimmed
 * text into the pet. It then reopens EditPetActivity with the updated pet and finishes this
 * activity.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.ui.activities.EditPetActivity;
import com.renroria.android.utils.Keyboard;
import com.renroria.android.utils.StringUtils;

public class EditPetAllergyFragment extends BaseFragment {

    private Pet pet;

    @InjectView(R.id.edit_comments)
    protected EditText editCommentsView;

    public static EditPetAllergyFragment newInstance(Pet pet) {
        EditPetAllergyFragment fragment = new EditPetAllergyFragment();

        Bundle arguments = new Bundle();
        // The key "pet" must match what onCreate reads back and what saveComments puts in the
        // extras.
        arguments.putSerializable("pet", pet);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_edit_comment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            pet = (Pet) getArguments().getSerializable("pet");
        }
    }

    public Pet getPet() {
        return pet;
    }

    /**
     * Expects a pet to be supplied; getPet is null when the fragment was created without
     * arguments.
     */
    public int getPetId() {
        return getPet().getPetId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getPet() != null && !StringUtils.isEmpty(getPet().getAllergiesAlerts())) {
            editCommentsView.setText(getPet().getAllergiesAlerts());
        }
        editCommentsView.requestFocus();

        // Each lookup is null-checked, so a host without this toolbar or button simply gets no
        // save action.
        if (getActivity() != null ) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if (toolbar != null) {
                Button saveButton = ((Button) toolbar.findViewById(R.id.right_button));
                if (saveButton != null) {
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveComments();
                        }
                    });
                }
            }
        }
    }

    private void saveComments() {
        if (getActivity() == null || getPet() == null) {
            return;
        }

        Keyboard.dismiss(editCommentsView);
        // Leading and trailing whitespace is trimmed, and an empty result still replaces the
        // previous value.
        String s = editCommentsView.getText().toString().trim();
        getPet().setAllergiesAlerts(s);
        Intent intent = new Intent(getActivity(), EditPetActivity.class);
        // CLEAR_TOP brings an existing EditPetActivity forward and removes the activities above
        // it, and the updated pet travels in the extras under "pet".
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle b = new Bundle();
        b.putSerializable("pet", getPet());
        intent.putExtras(b);
        startActivity(intent);
        getActivity().finish();
    }

}
