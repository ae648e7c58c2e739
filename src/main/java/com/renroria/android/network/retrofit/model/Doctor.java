package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * A doctor of a practice. Entity makes it Serializable, as the doctor picker's result extra and
 * UserVet's parcel need.
 */
public class Doctor extends Entity {

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * First and last name joined by a space, the empty parts left out. With neither name, the
     * entity name is used.
     */
    public String getFullName() {
        String fullName = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        return fullName.isEmpty() ? getName() : fullName;
    }
}
