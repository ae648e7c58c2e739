/*
 * Collects what a record request sends: consent, the practice id, a practice email and the ids of
 * the chosen pets, under the JSON keys given by Gson.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecordRequest {

    @SerializedName("Consent")
    public boolean consent;

    @SerializedName("PracticeId")
    public int practiceId;

    @SerializedName("EmailAddress")
    public String practiceEmailAddress;

    @SerializedName("SelectedPets")
    public List<Integer> selectedPets;

    @SerializedName("RecordRequestId")
    protected int recordRequestId;

    public void addSelectedPet(Pet pet) {
        addSelectedPet(pet.getPetId());
    }

    /**
     * Creates the list on first use; ids are appended as given, with no check for null or
     * duplicates.
     */
    public void addSelectedPet(Integer petId) {
        if (selectedPets == null) {
            selectedPets = new ArrayList<>();
        }

        selectedPets.add(petId);
    }

}
