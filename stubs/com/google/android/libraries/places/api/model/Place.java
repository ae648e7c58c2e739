// Stand-in for the Google Places SDK's Place (com.google.android.libraries.places), a Google
// service these machines can't reach; see widget.Autocomplete. A place found by a search: only
// its address parts are kept.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Place implements Parcelable {

    public enum Field {
        ID, NAME, ADDRESS, ADDRESS_COMPONENTS, LAT_LNG
    }

    private final AddressComponents addressComponents;

    public Place(AddressComponents addressComponents) {
        this.addressComponents = addressComponents;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(addressComponents != null ? addressComponents.asList() : null);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(AddressComponents.newInstance(source.createTypedArrayList(AddressComponent.CREATOR)));
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
