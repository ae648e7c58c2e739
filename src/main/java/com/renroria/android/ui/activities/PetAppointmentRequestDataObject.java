/*
 * Bundles what an appointment request screen starts from: a pet, a request, pet and practice ids,
 * a vet, and whether the pet can still be chosen. Instances come only from the static get
 * factories, each of which fills the single private constructor; factories that take no ids pass
 * -1 for both. The Bundle variant builds a fresh request from string-valued arguments, parsing the
 * numeric ones, and falls back to the current user when no user id is given. Serializable lets the
 * object travel in an intent or bundle.
 */
package com.renroria.android.ui.activities;

import android.os.Bundle;

import com.renroria.android.network.retrofit.model.AppointmentRequest;
import com.renroria.android.network.retrofit.model.AppointmentService;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.model.Vet;

import java.io.Serializable;

public class PetAppointmentRequestDataObject implements Serializable {

    private Pet pet;
    private boolean selectablePet;

    private AppointmentRequest request;

    private UserVet vet;

    private int petId;
    private int vetId = -1;

    /**
     * Runs the empty constructor, then sets each field through its setter, so the -1 initializer
     * of vetId is always replaced by the passed value.
     */
    private PetAppointmentRequestDataObject(Pet pet, AppointmentRequest request, int petId, int vetId, boolean selectablePet, UserVet vet) {
        this();
        setPetId(petId);
        setPet(pet);
        setSelectablePet(selectablePet);
        setVet(vet);
        setVetId(vetId);
        setRequest(request);
    }

    private PetAppointmentRequestDataObject() {
    }

    public static PetAppointmentRequestDataObject get(Pet pet, AppointmentRequest request, int petId, int vetId, boolean selectablePet) {
        return new PetAppointmentRequestDataObject(pet, request, petId, vetId, selectablePet, null);
    }

    /**
     * Pet only: no request, both ids -1, and the pet is not selectable.
     */
    public static PetAppointmentRequestDataObject get(Pet pet) {
        return new PetAppointmentRequestDataObject(pet, null, -1, -1, false, null);
    }

    /**
     * A vet is wrapped as a UserVet and a null vet stays null; since no pet is given, the pet is
     * marked selectable.
     */
    public static PetAppointmentRequestDataObject get(Vet vet) {
        UserVet userVet = vet != null ? new UserVet(vet) : null;

        return new PetAppointmentRequestDataObject(null, null, -1, -1, true, userVet);
    }

    public static PetAppointmentRequestDataObject get(UserVet vet) {
        return new PetAppointmentRequestDataObject(null, null, -1, -1, true, vet);
    }

    /**
     * Both pet and args must be non-null because both are read without checks. Each numeric
     * argument must be stored as a string holding an integer, or Integer.valueOf throws
     * NumberFormatException.
     */
    public static PetAppointmentRequestDataObject get(Pet pet, Bundle args) {
        AppointmentRequest request = new AppointmentRequest();
        int vetId = -1;
        int petId = -1;

        request.setPetId(pet.getPetId());
        petId = pet.getPetId();

        if (args.containsKey("RequestedServiceId")) {
            AppointmentService service = new AppointmentService();
            service.setRequestedServiceId(Integer.valueOf(args.getString("RequestedServiceId")));

            request.addRequestedService(service);
        }

        // Example: args holding PracticeId "12" gives vetId 12 and a request with practice 12;
        // without that key vetId stays -1 and no practice is set.
        if (args.containsKey("PracticeId")) {
            vetId = Integer.valueOf(args.getString("PracticeId"));
            request.setPracticeId(vetId);
        }

        if (args.containsKey("UserId")) {
            request.setUserId(Integer.valueOf(args.getString("UserId")));
        } else {
            // With no UserId argument the request is attributed to the current user.
            request.setUserId(User.getCurrentUser().getUserId());
        }

        if (args.containsKey("ServiceDescription")) {
            request.setAppointmentText(args.getString("ServiceDescription"));
        }

        if (args.containsKey("SpecificDateId")) {
        }

        if (args.containsKey("ScheduleId")) {
        }

        // The result from this factory always marks the pet selectable.
        return PetAppointmentRequestDataObject.get(pet, request, petId, vetId, true);
    }

    public Pet getPet() {
        return pet;
    }

    public void setPet(Pet pet) {
        this.pet = pet;
    }

    public AppointmentRequest getRequest() {
        return request;
    }

    public void setRequest(AppointmentRequest request) {
        this.request = request;
    }

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }

    public boolean isSelectablePet() {
        return selectablePet;
    }

    public void setSelectablePet(boolean selectablePet) {
        this.selectablePet = selectablePet;
    }

    public UserVet getVet() {
        return vet;
    }

    public void setVet(UserVet vet) {
        this.vet = vet;
    }

    public int getVetId() {
        return vetId;
    }

    public void setVetId(int vetId) {
        this.vetId = vetId;
    }
}
