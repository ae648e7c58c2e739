/*
 * Lets the user pick a reminder type. The list is filled at once from
 * DataService.getReminderTypes. Picking a type writes only its id into the reminder held by the
 * data object, then reopens EditPetReminderActivity with that object and finishes this screen.
 * getSelectedId reports the reminder's current type id so the list can mark it.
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

public class SelectReminderTypeFragment extends SelectEntityFragment
{
    private PetReminderDataObject dataObject;

    public static SelectReminderTypeFragment newInstance(PetReminderDataObject dataObject)
    {
        SelectReminderTypeFragment fragment = new SelectReminderTypeFragment();

        Bundle args = new Bundle();
        // The key "data" must match onCreate and the bundle sent to EditPetReminderActivity.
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

    public UserPetReminder getReminder()
    {
        // Has no null check on the data object, so the fragment must be created through
        // newInstance with a non-null data object.
        return getDataObject().getReminder();
    }

    public int getPetId()
    {
        return getDataObject().getPetId();
    }

    @Override
    protected void loadData()
    {
        // The types are copied into a new list that becomes both the full set and the shown set.
        final ArrayList<IEntity> reminders = new ArrayList<IEntity>(DataService.getReminderTypes());

        setAllEntities(reminders);
        setEntities(reminders);
    }

    @Override
    protected void selectEntity(IEntity entity)
    {
        if (entity != null && getReminder() != null && getActivity() != null)
        {
            // Only the type id is stored; unlike the drug picker, the reminder's name is left as
            // it was.
            getReminder().setTypeId(entity.getId());

            Intent intent = new Intent(getActivity(), EditPetReminderActivity.class);
            // With CLEAR_TOP, an existing EditPetReminderActivity is brought forward with the
            // activities above it cleared, instead of a new copy being stacked.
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
        return (getReminder() != null) ? getReminder().getTypeId() : -1;
    }
}
