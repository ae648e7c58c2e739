/*
 * Event carrying one Pet; the constructor throws IllegalArgumentException when given null.
 */
package com.renroria.android.otto.events;

import androidx.annotation.NonNull;

import com.renroria.android.network.retrofit.model.Pet;

public class PetClickedEvent {
    public Pet pet;

    public PetClickedEvent(@NonNull Pet pet) {
        this.pet = pet;
        if (pet==null) throw new IllegalArgumentException("Pet cannot be null");
    }
}
