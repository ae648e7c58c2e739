// Stand-in for the Google Places SDK's AddressComponents (see Place): the parts of an address.
package com.google.android.libraries.places.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressComponents {

    private final List<AddressComponent> components;

    private AddressComponents(List<AddressComponent> components) {
        this.components = components;
    }

    public static AddressComponents newInstance(List<AddressComponent> components) {
        return new AddressComponents(components != null ? new ArrayList<>(components) : new ArrayList<AddressComponent>());
    }

    public List<AddressComponent> asList() {
        return Collections.unmodifiableList(components);
    }
}
