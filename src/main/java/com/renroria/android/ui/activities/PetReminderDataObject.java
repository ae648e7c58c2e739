/*
 * Carries a pet reminder, its schedule, a pet id and a list of vets as one Serializable object for
 * passing between screens.
 */
package com.renroria.android.ui.activities;

import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;
import com.renroria.android.network.retrofit.model.UserVet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PetReminderDataObject implements Serializable {

    private UserPetReminder reminder;
    private UserPetReminderSchedule schedule;
    private List<UserVet> vets;

    private int petId;

    /**
     * Leaves every reference null and petId at 0.
     */
    public PetReminderDataObject() {
    }

    public PetReminderDataObject(UserPetReminder reminder, int petId, UserPetReminderSchedule schedule) {
        setReminder(reminder);
        setPetId(petId);
        setSchedule(schedule);
    }

    public UserPetReminder getReminder() {
        return reminder;
    }

    public void setReminder(UserPetReminder reminder) {
        this.reminder = reminder;
    }

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }

    public UserPetReminderSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(UserPetReminderSchedule schedule) {
        this.schedule = schedule;
    }

    public List<UserVet> getVets() {
        // The list is created on first read, so callers never get null and can add to the returned
        // list directly; after setVets(null) the next call returns a fresh empty list.
        if (vets == null) {
            vets = new ArrayList<>();
        }

        return vets;
    }

    /**
     * Stores the given list reference itself, without copying it.
     */
    public void setVets(List<UserVet> vets) {
        this.vets = vets;
    }
}
