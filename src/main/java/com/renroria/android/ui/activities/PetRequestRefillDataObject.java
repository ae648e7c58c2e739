/*
 * Serializable bundle of refill-request state that screens pass to each other as an intent extra:
 * a pet, a refill request, pet and vet ids, a flag saying whether the pet can still be chosen, and
 * a vet. The static get overloads are the usual way to build one, and each of them goes through
 * the private constructor, which stores every value through its setter. The factory methods that
 * lack an id pass -1 for it. After construction the object is plain mutable state, so receivers
 * can change it and send it back in a result intent.
 */
package com.renroria.android.ui.activities;

import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetRefillRequest;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.model.Vet;

import java.io.Serializable;

/**
 * Implements Serializable so it can travel through getSerializableExtra and putExtra. That needs
 * Pet, PetRefillRequest and UserVet to be serializable too.
 */
public class PetRequestRefillDataObject implements Serializable {
    private Pet pet;
    private PetRefillRequest request;
    private int petId;
    private boolean selectablePet;
    private UserVet vet;
    /**
     * Starts at -1, so an object from the no-arg constructor has vetId -1 but petId 0, because an
     * int field defaults to zero.
     */
    private int vetId = -1;

    /**
     * Kept public for code that builds the object empty and fills it through setters.
     */
    @SuppressWarnings("unused")
    public PetRequestRefillDataObject() {
    }

    private PetRequestRefillDataObject(Pet pet,
                                       PetRefillRequest request,
                                       int petId,
                                       int vetId,
                                       boolean selectablePet,
                                       UserVet vet) {
        this();
        this.setPetId(petId);
        this.setPet(pet);
        this.setSelectablePet(selectablePet);
        this.setVet(vet);
        this.setVetId(vetId);
        this.setRequest(request);
    }

    /**
     * Full form for an existing request with known ids. The vet is always left null here, for
     * example get(pet, request, 5, 7, false) gives petId 5, vetId 7 and no UserVet.
     */
    public static PetRequestRefillDataObject get(Pet pet,
                                                 PetRefillRequest request,
                                                 int petId,
                                                 int vetId,
                                                 boolean selectablePet) {
        return new PetRequestRefillDataObject(pet,
                                              request,
                                              petId,
                                              vetId,
                                              selectablePet,
                                              null);
    }

    /**
     * Pet-only form: no request, both ids -1 and selectablePet false, so the pet is fixed.
     */
    public static PetRequestRefillDataObject get(Pet pet) {
        return new PetRequestRefillDataObject(pet,
                                              null,
                                              -1,
                                              -1,
                                              false,
                                              null);
    }

    /**
     * Wraps a non-null Vet in a new UserVet, while a null vet stays null. No pet is set and
     * selectablePet is true, so the pet must still be chosen.
     */
    public static PetRequestRefillDataObject get(Vet vet) {
        UserVet userVet = (vet != null) ? new UserVet(vet) : null;
        return new PetRequestRefillDataObject(null,
                                              null,
                                              -1,
                                              -1,
                                              true,
                                              userVet);
    }

    /**
     * Same as the Vet form, but it stores the given UserVet as it is, without wrapping it.
     */
    public static PetRequestRefillDataObject get(UserVet vet) {
        return new PetRequestRefillDataObject(null,
                                              null,
                                              -1,
                                              -1,
                                              true,
                                              vet);
    }

    public Pet getPet() {
        return pet;
    }

    public void setPet(Pet pet) {
        this.pet = pet;
    }

    public PetRefillRequest getRequest() {
        return request;
    }

    public void setRequest(PetRefillRequest request) {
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
