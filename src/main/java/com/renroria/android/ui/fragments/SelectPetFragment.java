/*
 * Lets the user pick one pet, building on SelectEntityFragment. newInstance stores an
 * appointment-request data object in the arguments, onCreate restores it and records the screen
 * view, and loadData fills the list with the signed-in user's pets in sorted order. When the host
 * activity was started for a result, selectEntity returns the chosen pet. Otherwise it writes the
 * pet into the request and data object and reopens PetAppointmentRequestActivity with them.
 * getSelectedId reads the pet id back out of the request so the list can mark the current choice.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.AppointmentRequest;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectPetFragment extends SelectEntityFragment
{
    /**
     * Read from the arguments in onCreate. It stays null when the fragment has no arguments, and
     * then getPet and getRequest return null and getSelectedId returns -1.
     */
    private PetAppointmentRequestDataObject dataObject;

    public static SelectPetFragment newInstance(PetAppointmentRequestDataObject dataObject)
    {
        SelectPetFragment fragment = new SelectPetFragment();

        Bundle args = new Bundle();
        // The key "dataObject" must match the one read in onCreate and the one put in the bundle
        // sent on to PetAppointmentRequestActivity.
        args.putSerializable("dataObject", dataObject);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            dataObject = (PetAppointmentRequestDataObject) getArguments().getSerializable("dataObject");
        }

        Analytics.viewScreen("vvPets", "Pet Selection");
        Analytics.trackScreen(getActivity(), "vvPets", "Pet Selection");
    }

    @Override
    protected void loadData()
    {
        final ArrayList<IEntity> pets = new ArrayList<IEntity>();

        // An empty list is shown right away, so the screen has rows to bind while the pets request
        // is in flight.
        setEntities(pets);

        User user = User.getCurrentUser(getActivity());
        // With no signed-in user the session is cleared, the login screen is opened and no request
        // is made.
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
                // A null list from the server becomes an empty one, so the sort and the copy below
                // still run and the screen ends up empty rather than failing.
                if (list == null)
                {
                    list = new ArrayList<Pet>();
                }
                // Sorting uses Pet's natural ordering, which Collections.sort requires Pet to
                // provide.
                Collections.sort(list);

                ArrayList<IEntity> entities = new ArrayList<IEntity>(list);
                // The full set and the shown set both get the same sorted list.
                setAllEntities(entities);
                setEntities(entities);
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                // An error is shown only when Retrofit hands back an error object; otherwise the
                // failure passes silently.
                if (retrofitError != null)
                {
                    String message = retrofitError.getMessage();
                    showError(message);
                }
            }
        });
    }

    private PetAppointmentRequestDataObject getDataObject()
    {
        return dataObject;
    }

    private Pet getPet()
    {
        if (getDataObject() != null)
        {
            return getDataObject().getPet();
        }

        return null;
    }

    private AppointmentRequest getRequest()
    {
        if (getDataObject() != null)
        {
            return getDataObject().getRequest();
        }

        return null;
    }

    @Override
    protected void selectEntity(IEntity entity)
    {
        // getCallingActivity is non-null only when the host activity was started with
        // startActivityForResult. In that case the pick goes back as a result instead of
        // continuing the appointment flow.
        if(getActivity().getCallingActivity() == null)
        {
            // If any of the entity, the request or the activity is missing, the tap does nothing
            // and the picker stays open.
            if (entity != null && getRequest() != null && getActivity() != null)
            {
                // The cast holds because loadData only ever puts Pet objects in this list.
                Pet pet = (Pet) entity;
                int petId = pet.getId();

                // The id is written to both the request and the data object, and the pet itself is
                // stored, so the reopened activity sees matching values.
                getRequest().setPetId(petId);
                getDataObject().setPetId(petId);
                getDataObject().setPet(pet);

                Intent intent = new Intent(getActivity(), PetAppointmentRequestActivity.class);
                // With CLEAR_TOP, an existing PetAppointmentRequestActivity in the back stack is
                // brought forward with the activities above it cleared, instead of a second copy
                // being stacked; finish then closes this picker.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataObject", getDataObject());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        } else
        {
            Intent intent = new Intent();
            Pet pet = (Pet) entity;
            // The single pet is wrapped in a list so the result has the same key and type as the
            // result of the multi-select SelectPetsFragment.
            ArrayList<Pet> petsList = new ArrayList<>();
            petsList.add(pet);
            intent.putExtra("com.renroria.android.pets", petsList);

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected int getSelectedId()
    {
        // Returns -1 when there is no request to read a pet id from.
        return (getRequest() != null) ? getRequest().getPetId() : -1;
    }
}
