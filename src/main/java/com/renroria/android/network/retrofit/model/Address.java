/*
 * Maps one address object of the API by its PascalCase keys onto plain getters and setters.
 * InsuranceClaim's Builder copies Address1, City, State and Zip from it into a claim's owner
 * details.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's postal address. The id is given by the server.
 */
public class Address {

    /**
     * An int, so it reads as 0 when the JSON leaves the key out.
     */
    @SerializedName("AddressId")
    private int addressId;

    /**
     * Like the address id, this is 0 when the key is absent.
     */
    @SerializedName("UserId")
    private int userId;

    @SerializedName("Address1")
    private String address1;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    /**
     * The key here is "Zip", while ClaimOwner and InsuranceClaim carry the same value under
     * "ZipCode".
     */
    @SerializedName("Zip")
    private String zip;

    @SerializedName("Country")
    private String country;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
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

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
