/*
 * Event carrying a list of Pet values in a public field, as given.
 */
package com.renroria.android.otto.events;

import com.renroria.android.network.retrofit.model.Pet;

import java.util.List;

public class PetsRefreshedEvent {
    public List<Pet> pets;

    public PetsRefreshedEvent(List<Pet> pets) {
        this.pets = pets;
    }
}
