/*
 * Serves the app's reference data (countries, species, breeds, services, reminder and schedule
 * types, drugs, departments and insurance providers) from the DataConstants stored in AppSettings.
 * update() seeds AppSettings from bundled raw JSON when nothing usable is stored, then asks the
 * API for fresh constants and, once that succeeds, for insurance providers, saving the constants
 * each time. The lookups read AppSettings on every call, so they reflect whatever update() last
 * stored. Id and name lookups scan linearly, skip null entries and return the first match. The
 * raw-resource defaults rely on AppSettings.context being set.
 */
package com.renroria.android.network.retrofit.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.AppText;
import com.renroria.android.network.retrofit.model.Breed;
import com.renroria.android.network.retrofit.model.Country;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.DataConstants;
import com.renroria.android.network.retrofit.model.Department;
import com.renroria.android.network.retrofit.model.Drug;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.InsuranceProvider;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.ReminderType;
import com.renroria.android.network.retrofit.model.RequestedService;
import com.renroria.android.network.retrofit.model.ScheduleType;
import com.renroria.android.network.retrofit.model.SexType;
import com.renroria.android.network.retrofit.model.Species;
import com.renroria.android.network.retrofit.model.State;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.IOUtil;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DataService {
    /**
     * Cache for getDefaultCountries. It is filled by the first successful parse and kept in this
     * static field from then on.
     */
    private static Country.CountryList defaultCountries;

    /**
     * this downloads the constants
     *
     * @param context the Context used for the raw resources and the API service
     */
    public static void update(Context context) {
        // With no context, nothing is seeded and no request is sent.
        if (context == null) {
            return;
        }

        DataConstants constants = null;
        constants = AppSettings.getDataConstants();
        // Stored constants with an empty country list count as unusable. Example: saved constants
        // whose countries list is empty are replaced by the bundled defaults.
        if (constants == null || ArrayUtils.isEmpty(constants.getCountries())) {
            String constsString = IOUtil.toString(context.getResources().openRawResource(R.raw.default_application_constants));
            // The raw JSON is stored as a string and read back, so constants below is the parsed
            // object AppSettings now holds.
            AppSettings.setDataConstants(constsString);
            constants = AppSettings.getDataConstants();

            // we set the default insurance providers
            constants.setInsuranceProviders(getDefaultInsuranceProviders());
        }
        // The request is asynchronous, so update() returns before it completes, and callers
        // reading constants right after get the seeded or previously stored values.
        RenroRiaApp.get(context).apiService.getConstants(new Callback<DataConstants>() {
            @Override
            public void success(DataConstants newConstants, Response response) {
                // A null body leaves the stored constants untouched and skips the providers
                // request.
                if (newConstants != null) {

                    // Saved before the providers request, so the new constants stay stored even if
                    // that second call fails.
                    AppSettings.setDataConstants(newConstants);

                    // now we update the insurance providers
                    RenroRiaApp.get(context).apiService.getInsuranceProviders(new Callback<Data<InsuranceProvider>>() {
                        @Override
                        public void success(Data<InsuranceProvider> insuranceProviderData, Response response) {
                            // Replaces whatever provider list came with the constants, then saves
                            // again so the stored copy includes the providers.
                            newConstants.setInsuranceProviders(insuranceProviderData.getList());
                            AppSettings.setDataConstants(newConstants);
                        }

                        // On failure, the constants saved by the outer success stay stored as
                        // received from the server.
                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed constants request is only logged, and the seeded or earlier stored
                // constants remain in use.
                Log.e("RenroRia", "Error getting updated constants from server", error);
            }
        });
    }

    /**
     * Builds the display text of the pet's breed followed by its species.
     *
     * @return the breed and species text, or null when there is no pet
     */
    public static String getBreedAndSpecies(Pet pet) {
        if (pet == null) {
            return null;
        }

        // Appends the trimmed breed name and then the trimmed species name. The result is an empty
        // string, not null, when neither is found.
        String name = "";
        Entity breed = getBreed(pet.getBreedId());
        if (breed != null) {
            name += breed.getName().trim();
        }
        Entity species = getSpecies(pet.getSpeciesId());
        if (species != null) {
            if (!StringUtils.isEmpty(name)) {
                name += "";
            }
            name += species.getName().trim();
        }

        return name;
    }

    public static Breed getBreed(Integer breedId) {
        DataConstants constants = AppSettings.getDataConstants();
        // Returns null for a null id, missing constants or an empty list. Otherwise the first
        // matching breed wins, so duplicate ids resolve to the earliest entry.
        if (breedId == null || constants == null ||
                constants.getBreeds() == null ||
                constants.getBreeds().size() == 0) {
            return null;
        }
        List<Breed> breeds = constants.getBreeds();
        for (Breed breed : breeds) {
            if (breed == null) {
                continue;
            }
            // intValue() unboxes the id so the comparison is numeric rather than a reference
            // comparison of Integer objects.
            if (breed.getId() == breedId.intValue()) {
                return breed;
            }
        }

        return null;
    }


    public static Species getSpecies(int speciesId) {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null ||
                constants.getSpecies() == null ||
                constants.getSpecies().size() == 0) {
            return null;
        }
        List<Species> speciesList = constants.getSpecies();
        for (Species species : speciesList) {
            if (species == null) {
                continue;
            }
            if (species.getId() == speciesId) {
                return species;
            }
        }

        return null;
    }

    public static List<SexType> getSexTypes() {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null) {
            return new ArrayList<>();
        }
        // Returned unsorted, just as DataConstants gives it.
        List<SexType> sexTypes = constants.getSexTypes();
        return sexTypes;
    }

    public static List<Species> getSpecies() {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null) {
            return new ArrayList<>();
        }
        List<Species> speciesList = constants.getSpecies();
        // Collections.sort uses the elements' natural ordering and reorders the list it was given
        // in place.
        Collections.sort(speciesList);

        return speciesList;
    }

    public static List<Breed> getBreedsForSpecies(int speciesId) {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null) {
            return new ArrayList<>();
        }
        List<Breed> breeds = constants.getBreeds();
        List<Breed> relevantBreeds = new ArrayList<>();
        for (Breed breed : breeds) {
            // Keeps non-null breeds whose hasSpeciesId(speciesId) is true. They go into a new
            // list, so sorting it below does not reorder the stored breeds list.
            if (breed != null && breed.hasSpeciesId(speciesId)) {
                relevantBreeds.add(breed);
            }
        }

        Collections.sort(relevantBreeds);
        return relevantBreeds;
    }

    public static RequestedService getRequestedService(int id) {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null ||
                constants.getRequestedServices() == null ||
                constants.getRequestedServices().size() == 0) {
            return null;
        }
        List<RequestedService> requestedServices = constants.getRequestedServices();
        for (RequestedService requestedService : requestedServices) {
            if (requestedService == null) {
                continue;
            }
            if (requestedService.getId() == id) {
                return requestedService;
            }
        }

        return null;
    }

    public static List<RequestedService> getRequestedServices() {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null) {
            return new ArrayList<>();
        }
        List<RequestedService> requestedServices = constants.getRequestedServices();
        Collections.sort(requestedServices);
        return requestedServices;
    }

    public static ReminderType getReminderType(int id) {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null ||
                constants.getReminderTypes() == null ||
                constants.getReminderTypes().size() == 0) {
            return null;
        }
        List<ReminderType> reminderTypes = constants.getReminderTypes();
        for (ReminderType reminderType : reminderTypes) {
            if (reminderType == null) {
                continue;
            }
            if (reminderType.getId() == id) {
                return reminderType;
            }
        }

        return null;
    }

    public static ReminderType getReminderType(String name) {
        // A null or empty name returns null before constants are read. The match is exact and
        // case-sensitive.
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null ||
                constants.getReminderTypes() == null ||
                constants.getReminderTypes().size() == 0) {
            return null;
        }
        List<ReminderType> reminderTypes = constants.getReminderTypes();
        for (ReminderType reminderType : reminderTypes) {
            if (reminderType == null) {
                continue;
            }
            if (reminderType.getName().equals(name)) {
                return reminderType;
            }
        }
        return null;
    }

    public static List<ReminderType> getReminderTypes() {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null) {
            return new ArrayList<>();
        }
        List<ReminderType> reminderTypes = constants.getReminderTypes();
        Collections.sort(reminderTypes);

        return reminderTypes;
    }

    public static ScheduleType getScheduleType(int id) {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null ||
                constants.getScheduleTypes() == null ||
                constants.getScheduleTypes().size() == 0) {
            return null;
        }
        List<ScheduleType> scheduleTypes = constants.getScheduleTypes();
        for (ScheduleType scheduleType : scheduleTypes) {
            if (scheduleType == null) {
                continue;
            }
            if (scheduleType.getId() == id) {
                return scheduleType;
            }
        }
        return null;
    }

    public static ScheduleType getScheduleType(String name) {
        // Only null is rejected here, unlike the reminder lookup, so an empty name is still
        // searched for.
        if (name == null) {
            return null;
        }
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null ||
                constants.getScheduleTypes() == null ||
                constants.getScheduleTypes().size() == 0) {
            return null;
        }
        List<ScheduleType> scheduleTypes = constants.getScheduleTypes();
        for (ScheduleType scheduleType : scheduleTypes) {
            if (scheduleType == null) {
                continue;
            }
            if (scheduleType.getName().equals(name)) {
                return scheduleType;
            }
        }
        return null;
    }

    public static List<ScheduleType> getScheduleTypes() {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null) {
            return new ArrayList<>();
        }
        List<ScheduleType> scheduleTypes = constants.getScheduleTypes();
        Collections.sort(scheduleTypes);

        return scheduleTypes;
    }

    public static List<Drug> getDrugs() {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null) {
            return new ArrayList<>();
        }
        List<Drug> drugs = constants.getDrugs();
        Collections.sort(drugs);

        return drugs;
    }

    public static Drug getDrug(int id) {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null ||
                constants.getDrugs() == null ||
                constants.getDrugs().size() == 0) {
            return null;
        }
        List<Drug> drugs = constants.getDrugs();
        for (Drug drug : drugs) {
            if (drug == null) {
                continue;
            }
            if (drug.getId() == id) {
                return drug;
            }
        }
        return null;
    }

    /**
     * Each AppText settings getter returns null when no AppText is stored.
     */
    public static AppText.InviteEmailSettings getInviteEmailSettings() {
        AppText clientTargetText = AppSettings.getAppText();
        if (clientTargetText == null) {
            return null;
        }
        return clientTargetText.getInviteEmailSettings();
    }

    public static AppText.RequestRecordsSettings getRequestRecordsSettings() {
        AppText clientTargetText = AppSettings.getAppText();
        if (clientTargetText == null) {
            return null;
        }
        return clientTargetText.getRequestRecordsSettings();
    }

    public static AppText.ShareSettings getShareSettings() {
        AppText clientTargetText = AppSettings.getAppText();
        if (clientTargetText == null) {
            return null;
        }
        return clientTargetText.getShareSettings();
    }

    public static List<Department> getDepartments() {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null) {
            return new ArrayList<>();
        }
        List<Department> departments = constants.getDepartments();
        Collections.sort(departments);

        return departments;
    }

    public static Department getDepartment(int id) {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null ||
                constants.getDepartments() == null ||
                constants.getDepartments().size() == 0) {
            return null;
        }
        List<Department> departments = constants.getDepartments();
        for (Department department : departments) {
            if (department == null) {
                continue;
            }
            if (department.getId() == id) {
                return department;
            }
        }

        return null;
    }

    public static Department getDepartment(String name) {
        DataConstants constants = AppSettings.getDataConstants();
        if (constants == null ||
                constants.getDepartments() == null ||
                constants.getDepartments().size() == 0) {
            return null;
        }
        List<Department> departments = constants.getDepartments();
        for (Department department : departments) {
            if (department == null) {
                continue;
            }
            // Entries with a null name are skipped. The match ignores case, and a null argument
            // matches nothing because equalsIgnoreCase(null) is false, so the method then returns
            // null.
            if (department.getName() != null && department.getName().equalsIgnoreCase(name)) {
                return department;
            }
        }

        return null;
    }

    public static InsuranceProvider getInsuranceProvider(int providerId) {
        DataConstants constants = AppSettings.getDataConstants();
        List<InsuranceProvider> providers = constants.getInsuranceProviders();
        for (InsuranceProvider provider : providers) {
            // Compares the unboxed provider id numerically and returns the first match, or null
            // after the loop.
            if (provider.getProviderId().intValue() == providerId) {
                return provider;
            }
        }

        return null;
    }

    public static Country getCountryByName(String name) {
        DataConstants constants = AppSettings.getDataConstants();
        if (name == null ||
                constants == null ||
                constants.getCountries() == null ||
                constants.getCountries().size() == 0) {
            // Null here means there is no name or no country data.
            return null;
        }
        List<Country> countries = constants.getCountries();
        for (Country country : countries) {
            if (country == null) {
                continue;
            }
            if (country.getName().equals(name)) {
                return country;
            }
        }

        // When countries exist but none matches, a new Country is returned instead of null.
        // Callers can thus tell "no data" (null) apart from "not found" (a fresh Country).
        return new Country();
    }

    public static State getState(Country country, String stateName) {
        List<State> states = country.getStates();
        for (State state : states) {
            // Exact, case-sensitive name match. Null is returned when no state matches.
            if (state.getName().equals(stateName)) {
                return state;
            }
        }

        return null;
    }

    private void loadConstants() {
    }

    public static List<Country> getDefaultCountries() {
        // The bundled countries are parsed at most once. If the resource read yields null, nothing
        // is cached and the next call tries again.
        if (defaultCountries == null) {
            String resource = IOUtil.toString(AppSettings.context.getResources().openRawResource(R.raw.default_countries));
            Gson gson = new GsonBuilder()
                    .create();

            if (resource != null) {
                // Gson parses the JSON into Country.CountryList, which the method returns as a
                // List<Country>.
                defaultCountries = gson.fromJson(resource, Country.CountryList.class);
            }
        }

        return defaultCountries;
    }

    public static List<InsuranceProvider> getDefaultInsuranceProviders() {
        // Starts as an empty list, so an empty resource or a parse failure yields an empty list
        // rather than null. Nothing is cached, so every call reads the resource again.
        InsuranceProvider.InsuranceProviderList list = new InsuranceProvider.InsuranceProviderList();
        String resource = IOUtil.toString(AppSettings.context.getResources().openRawResource(R.raw.default_insurance_providers));
        if (!StringUtils.isEmpty(resource)) {
            try {
                Gson gson = new GsonBuilder()
                        .create();
                // Any exception is swallowed and the empty list created above is returned instead.
                list = gson.fromJson(resource, InsuranceProvider.InsuranceProviderList.class);
            } catch (Exception e) {
            }
        }

        return list;
    }
}
