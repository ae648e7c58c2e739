/*
 * Deserializes the lookup lists by their PascalCase keys and hands each one out through a getter.
 * If the list is null, the getter stores a new empty ArrayList in the field before returning it.
 * The list returned is the field itself, so sorting or adding through it changes what later
 * callers of the same object see. Only the insurance providers can be replaced, through
 * setInsuranceProviders.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's lookup lists, as the API gives them at /constants and as the app bundles them
 * in R.raw.default_application_constants. AppSettings keeps the latest copy and DataService reads
 * it. A list the JSON leaves out is created empty on first read and kept, so callers can sort and
 * loop over every list.
 */
public class DataConstants extends AppText {

    /**
     * Gson fills these fields directly and leaves one null when its key is missing or holds null;
     * the getters below turn that null into an empty list.
     */
    @SerializedName("Breeds")
    private List<Breed> breeds;

    @SerializedName("Countries")
    private List<Country> countries;

    @SerializedName("DeliveryMethods")
    private List<DeliveryMethod> deliveryMethods;

    @SerializedName("Departments")
    private List<Department> departments;

    @SerializedName("Drugs")
    private List<Drug> drugs;

    @SerializedName("InsuranceProviders")
    private List<InsuranceProvider> insuranceProviders;

    @SerializedName("NoteTypes")
    private List<NoteType> noteTypes;

    @SerializedName("RelationshipTypes")
    private List<RelationshipType> relationshipTypes;

    @SerializedName("ReminderTypes")
    private List<ReminderType> reminderTypes;

    @SerializedName("RequestedServices")
    private List<RequestedService> requestedServices;

    @SerializedName("ScheduleTypes")
    private List<ScheduleType> scheduleTypes;

    @SerializedName("SexTypes")
    private List<SexType> sexTypes;

    @SerializedName("Species")
    private List<Species> species;

    /**
     * For example, constants JSON without "Breeds" leaves this field null. The first call stores a
     * new ArrayList and returns it, and the second call returns that same list, so items added
     * between the calls are kept.
     */
    public List<Breed> getBreeds() {
        if (breeds == null) {
            breeds = new ArrayList<>();
        }
        return breeds;
    }

    public List<Country> getCountries() {
        if (countries == null) {
            countries = new ArrayList<>();
        }
        return countries;
    }

    public List<DeliveryMethod> getDeliveryMethods() {
        if (deliveryMethods == null) {
            deliveryMethods = new ArrayList<>();
        }
        return deliveryMethods;
    }

    public List<Department> getDepartments() {
        if (departments == null) {
            departments = new ArrayList<>();
        }
        return departments;
    }

    public List<Drug> getDrugs() {
        if (drugs == null) {
            drugs = new ArrayList<>();
        }
        return drugs;
    }

    public List<InsuranceProvider> getInsuranceProviders() {
        if (insuranceProviders == null) {
            insuranceProviders = new ArrayList<>();
        }
        return insuranceProviders;
    }

    /**
     * Stores the given list as it is. A null stored here does not last, because the next
     * getInsuranceProviders call replaces it with a new empty list.
     */
    public void setInsuranceProviders(List<InsuranceProvider> insuranceProviders) {
        this.insuranceProviders = insuranceProviders;
    }

    public List<NoteType> getNoteTypes() {
        if (noteTypes == null) {
            noteTypes = new ArrayList<>();
        }
        return noteTypes;
    }

    public List<RelationshipType> getRelationshipTypes() {
        if (relationshipTypes == null) {
            relationshipTypes = new ArrayList<>();
        }
        return relationshipTypes;
    }

    public List<ReminderType> getReminderTypes() {
        if (reminderTypes == null) {
            reminderTypes = new ArrayList<>();
        }
        return reminderTypes;
    }

    public List<RequestedService> getRequestedServices() {
        if (requestedServices == null) {
            requestedServices = new ArrayList<>();
        }
        return requestedServices;
    }

    public List<ScheduleType> getScheduleTypes() {
        if (scheduleTypes == null) {
            scheduleTypes = new ArrayList<>();
        }
        return scheduleTypes;
    }

    public List<SexType> getSexTypes() {
        if (sexTypes == null) {
            sexTypes = new ArrayList<>();
        }
        return sexTypes;
    }

    /**
     * As with the other getters, the empty list created here replaces the null field, so later
     * reads share it.
     */
    public List<Species> getSpecies() {
        if (species == null) {
            species = new ArrayList<>();
        }
        return species;
    }
}
