/*
 * Event carrying a list of PetVital values, stored by reference exactly as passed.
 */
package com.renroria.android.otto.events;

import com.renroria.android.network.retrofit.model.PetVital;

import java.util.List;

public class PetVitalsUpdatedEvent {

    public List<PetVital> petVitals;

    public PetVitalsUpdatedEvent(List<PetVital> petVitals) {
        this.petVitals = petVitals;
    }
}
