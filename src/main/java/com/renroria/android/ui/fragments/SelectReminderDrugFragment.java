/*
 * Lets the user pick a drug while editing a pet reminder. The list is filled at once from
 * DataService.getDrugs, with no network call. Picking a drug writes its id and name into the
 * reminder held by the data object, then reopens EditPetReminderActivity with the updated object
 * and finishes this screen. getSelectedId reports the reminder's current medicine id so the list
 * can mark it.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.EditPetReminderActivity;
import com.renroria.android.ui.activities.PetReminderDataObject;

import java.util.ArrayList;

public class SelectReminderDrugFragment extends SelectEntityFragment
{
    private PetReminderDataObject dataObject;

    public static SelectReminderDrugFragment newInstance(PetReminderDataObject dataObject)
    {
        SelectReminderDrugFragment fragment = new SelectReminderDrugFragment();

        Bundle args = new Bundle();
        // The key "data" must match onCreate and the bundle sent back to EditPetReminderActivity.
        args.putSerializable("data", dataObject);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            dataObject = (PetReminderDataObject) getArguments().getSerializable("data");
        }
    }

    public PetReminderDataObject getDataObject()
    {
        return dataObject;
    }

    /**
     * Has no null check on the data object, so the fragment must be created through newInstance
     * with a non-null data object; selectEntity and getSelectedId both rely on this.
     */
    public UserPetReminder getReminder()
    {
        return getDataObject().getReminder();
    }

    public int getPetId()
    {
        return getDataObject().getPetId();
    }

    @Override
    protected void loadData()
    {
        // The drugs are copied into a new list that becomes both the full set and the shown set.
        final ArrayList<IEntity> drugs = new ArrayList<IEntity>(DataService.getDrugs());

        setAllEntities(drugs);
        setEntities(drugs);
    }

    @Override
    protected void selectEntity(IEntity entity)
    {
        // The tap is also ignored while the activity is finishing, so a second tap cannot start
        // the editor twice.
        if (entity != null && getReminder() != null && getActivity() != null && !getActivity().isFinishing())
        {
            getReminder().setMedicineId(entity.getId());
            getReminder().setName(entity.getName());

            Intent intent = new Intent(getActivity(), EditPetReminderActivity.class);
            // With CLEAR_TOP, an EditPetReminderActivity already in the back stack is brought
            // forward with this picker cleared above it, and it receives the updated data object.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", getDataObject());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    protected int getSelectedId()
    {
        // Returns -1 when the data object holds no reminder.
        return (getReminder() != null) ? getReminder().getMedicineId() : -1;
    }
}
