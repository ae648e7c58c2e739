/*
 * Holds the values for a Google sign-in: first and last name, email, Firebase id and token, each
 * with a getter and setter. The fields are package-private and capitalized, so a serializer keyed
 * on field names sees FirstName, LastName and so on as the keys.
 */
package com.renroria.android.network.retrofit.model;

public class GoogleLoginModel {

    String FirstName;
    String LastName;
    String EmailAddress;
    String FirebaseId;
    String Token;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }



    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getFirebaseId() {
        return FirebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        FirebaseId = firebaseId;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
