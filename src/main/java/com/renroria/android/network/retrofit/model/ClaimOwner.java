/*
 * Carries a claim's nine owner fields, each a String that stays null when its JSON key is absent.
 * Copying back into a claim writes all nine, so a null here clears the matching field of the
 * claim.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * The owner details of an insurance claim, kept in AppSettings so the next claim starts with them.
 * InsuranceClaim copies them in and out (getClaimOwner, setClaimOwner).
 */
public class ClaimOwner {

    /**
     * There is no user id here, so moving owner details between claims through this class leaves
     * each claim's own user id untouched.
     */
    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("EmailAddress")
    private String emailAddress;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("Address1")
    private String address1;

    /**
     * Address has no second line, so a claim filled from a User gets null here; this field takes a
     * value only from a kept owner or from JSON.
     */
    @SerializedName("Address2")
    private String address2;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    /**
     * Keyed "ZipCode", unlike the "Zip" key that Address uses.
     */
    @SerializedName("ZipCode")
    private String zipCode;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
