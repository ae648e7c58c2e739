package com.renroria.android.network.retrofit.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A pet owner's account. The signed-in user and the access token issued with it are kept in
 * AppSettings (the user as JSON), so a sign-in lasts across starts until logout. A user counts as
 * signed in while getCurrentUser() is not null.
 */
public class User {

    @SerializedName("UserId")
    private int userId;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("EmailAddress")
    private String email;

    /**
     * Sent when an account is created or its password changed; the server gives none back.
     */
    @SerializedName("Password")
    private String password;

    /**
     * Server time text, such as "2024-05-01T10:00:00".
     */
    @SerializedName("DateEntered")
    private String dateEntered;

    @SerializedName("IsVerified")
    private boolean verified;

    @SerializedName("IsProfileComplete")
    private boolean profileComplete;

    @SerializedName("HasNationwide")
    private boolean nationwide;

    @SerializedName("Address")
    private Address address;

    @SerializedName("PhoneNumber")
    private PhoneNumber phoneNumber;

    @SerializedName("Vets")
    private List<UserVet> vets;

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static User getCurrentUser() {
        return AppSettings.getCurrentUser();
    }

    /**
     * Same as getCurrentUser(); AppSettings already holds the application context.
     */
    public static User getCurrentUser(Context context) {
        return getCurrentUser();
    }

    /**
     * Replaces the stored user, for example with a fresh copy from the server. Null signs the
     * user out but keeps the access token; use logout to end the session.
     */
    public static void setCurrentUser(User user) {
        AppSettings.setCurrentUser(user);
    }

    /**
     * Keeps the token and its user, so the API calls that follow carry the token and the next
     * start finds the user signed in. A token without a user changes nothing.
     */
    public static void loginUser(AccessToken accessToken, Context context) {
        if (accessToken == null || accessToken.getUser() == null) {
            return;
        }
        AppSettings.setAccessTokenId(accessToken.getAccessTokenId());
        AppSettings.setCurrentUser(accessToken.getUser());
    }

    /**
     * Forgets the token and the user, and the insurance claim and claim owner details that were
     * being entered for this user.
     */
    public static void logout(Context context) {
        AppSettings.setAccessTokenId(null);
        AppSettings.setCurrentUser(null);
        AppSettings.setClaimInProgress(null);
        AppSettings.setClaimOwner(null);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    /**
     * First and last name joined by a space, the missing parts left out; "" with neither.
     */
    public String getName() {
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDateEntered() {
        return dateEntered;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isProfileComplete() {
        return profileComplete;
    }

    public void setProfileComplete(boolean profileComplete) {
        this.profileComplete = profileComplete;
    }

    /**
     * Whether one of the user's pets is insured with Nationwide, as the server reports it.
     */
    public boolean hasNationwide() {
        return nationwide;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Every vet the user has added. May be null.
     */
    public List<UserVet> getVets() {
        return vets;
    }

    public void setVets(List<UserVet> vets) {
        this.vets = vets;
    }

    /**
     * The user's vets that are client practices (UserVet.isClientPractice), in their order. Never
     * null.
     */
    public List<UserVet> getClientVets() {
        List<UserVet> clientVets = new ArrayList<>();
        if (vets != null) {
            for (UserVet vet : vets) {
                if (vet != null && vet.isClientPractice()) {
                    clientVets.add(vet);
                }
            }
        }
        return clientVets;
    }

    public boolean hasClientVet() {
        return !getClientVets().isEmpty();
    }
}
