/*
 * Family invite that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. The Parcel constructor and writeToParcel move the four fields in one fixed order,
 * and CREATOR is what Android calls to rebuild instances from a parcel.
 */
package com.renroria.android.network.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FamilyInvite implements Parcelable {

  @SerializedName("EmailAddress")
  private String emailAddress;

  @SerializedName("Relationship")
  private int relationshipStatus;

  @SerializedName("FromPetVisibility")
  private PetVisibility fromPetVisibility;

  /**
   * Has no SerializedName, so Gson maps it by its field name; it is still carried through the
   * parcel.
   */
  private int userFamilyId;

  public FamilyInvite() {
  }

  /**
   * Reads in exactly the order writeToParcel writes: string, int, parcelable, int; changing the
   * order on one side shifts every later field.
   */
  public FamilyInvite(Parcel in) {
    emailAddress = in.readString();
    relationshipStatus = in.readInt();
    // A null visibility written by writeParcelable reads back as null.
    fromPetVisibility = in.readParcelable(PetVisibility.class.getClassLoader());
    userFamilyId = in.readInt();
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public int getRelationshipStatus() {
    return relationshipStatus;
  }

  public void setRelationshipStatus(int relationshipStatus) {
    this.relationshipStatus = relationshipStatus;
  }

  public PetVisibility getFromPetVisibility() {
    return fromPetVisibility;
  }

  public void setFromPetVisibility(PetVisibility fromPetVisibility) {
    this.fromPetVisibility = fromPetVisibility;
  }

  public int getUserFamilyId() {
    return userFamilyId;
  }

  public void setUserFamilyId(int userFamilyId) {
    this.userFamilyId = userFamilyId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(emailAddress);
    dest.writeInt(relationshipStatus);
    dest.writeParcelable(fromPetVisibility, flags);
    dest.writeInt(userFamilyId);
  }

  public static final Creator<FamilyInvite> CREATOR = new Creator<FamilyInvite>() {
    @Override
    public FamilyInvite createFromParcel(Parcel in) {
      return new FamilyInvite(in);
    }

    @Override
    public FamilyInvite[] newArray(int size) {
      return new FamilyInvite[size];
    }
  };
}
