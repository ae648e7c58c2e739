/*
 * This screen is where a pet refill request gets a medication name typed by hand. The refill data
 * object arrives as a serializable argument. The toolbar's right button is relabelled Save; it
 * checks the name, writes it into the request, and clears the prescription and medicine ids. It
 * then restarts the refill activity with the data object and finishes this one.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.PetRefillRequest;
import com.renroria.android.ui.activities.PetRequestRefillActivity;
import com.renroria.android.ui.activities.PetRequestRefillDataObject;
import com.renroria.android.utils.StringUtils;

public class AddPetMedicationFragment extends BaseFragment {


    //region Member Variables
    private PetRequestRefillDataObject dataObject;
    @InjectView(R.id.name_wrapper)
    protected View nameWrapper;
    @InjectView(R.id.name_edit_text_view)
    protected EditText nameView;

    //endregion

    //region Lifecycle

    public static AddPetMedicationFragment newInstance(PetRequestRefillDataObject dataObject) {
        AddPetMedicationFragment fragment = new AddPetMedicationFragment();
        Bundle args = new Bundle();

        // The same key is used to read the data back in onCreate and to pass it on in save, so all
        // three must match.
        args.putSerializable("com.renroria.android.refillRequestData", dataObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            dataObject = (PetRequestRefillDataObject) getArguments().getSerializable("com.renroria.android.refillRequestData");
        }

        Analytics.viewScreen("vvRequestRefill", "AddMedication");
        Analytics.trackScreen(getActivity(), "vvRequestRefill", "AddMedication");
    }

    public PetRequestRefillDataObject getDataObject() {
        return dataObject;
    }

    public PetRefillRequest getRequest() {
        return getDataObject().getRequest();
    }

    public int getPetId() {
        return getDataObject().getPetId();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_pet_medication;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The toolbar belongs to the host activity, so it is looked up there once the activity
            // exists. If there is no toolbar, no Save button is wired up.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if (toolbar != null) {
                // The right button is shared with the host's toolbar, and here it gets its label,
                // its visibility and its listener.
                Button button = (Button) toolbar.findViewById(R.id.right_button);
                button.setText(R.string.Save);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        save();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //endregion

    //region Validation
    private boolean validate() {
        // The name is trimmed before the empty check, so a name of only spaces, such as "   ", is
        // rejected. save itself stores the untrimmed text.
        String name = nameView.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showError(R.string.RequireMedicationName);
            return false;
        }
        return true;
    }

    private void save() {
        boolean isValid = validate();
        if (isValid) {
            String name = nameView.getText().toString();
            getRequest().setMedicineName(name);
            // Both ids are cleared so that the request carries only the typed medicine name and no
            // earlier prescription or medicine.
            getRequest().setPetPrescriptionId(null);
            getRequest().setMedicineId(null);

            Intent intent = new Intent(getActivity(), PetRequestRefillActivity.class);
            // If the refill activity is already in the task, the activities above it are removed
            // and it receives the updated data.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();

            bundle.putSerializable("com.renroria.android.refillRequestData", getDataObject());
            intent.putExtras(bundle);

            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    private void goBack() {
        // Back handling and finishing both need an activity that is attached and not already
        // closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().onBackPressed();
        getActivity().finish();
    }
    //endregion

}
