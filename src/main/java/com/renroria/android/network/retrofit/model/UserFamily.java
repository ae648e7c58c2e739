/*
 * Gson-mapped family link between a To user and a From user, with an acceptance flag, entry and
 * acceptance dates kept as strings, a relationship code and one PetVisibility per side, and it can
 * be passed through Android Parcels. getFamilyInvite and setFamilyInvite convert to and from a
 * FamilyInvite, choosing a side by comparing From with the current user: when From is null or is
 * that user the From visibility is used, otherwise the To visibility. getId and getName report the
 * To user when present, else the From user, and their setters discard input.
 */
package com.renroria.android.network.retrofit.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.module.RenroRiaApp;

public class UserFamily extends Entity implements Parcelable {
    @SerializedName("UserFamilyId")
    private int userFamilyId;

    @SerializedName("To")
    private ShortUser toUser;

    @SerializedName("From")
    private ShortUser fromUser;

    @SerializedName("Accepted")
    private boolean isAccepted;

    @SerializedName("DateEntered")
    private String dateEntered;

    @SerializedName("DateAccepted")
    private String dateAccepted;

    @SerializedName("Relationship")
    private int relationship;

    @SerializedName("ToPetVisibility")
    private PetVisibility toPetVisibility;

    @SerializedName("FromPetVisibility")
    private PetVisibility fromPetVisibility;

    public UserFamily() {
    }

    @SuppressWarnings("unchecked")
    public UserFamily(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them; a change on one side must be
        // mirrored on the other or later fields read the wrong values.
        userFamilyId = in.readInt();
        toUser = (ShortUser) in.readSerializable();
        fromUser = (ShortUser) in.readSerializable();
        isAccepted = in.readByte() != 0;
        dateEntered = in.readString();
        dateAccepted = in.readString();
        relationship = in.readInt();
        // PetVisibility's class loader is passed so the Parcel can locate that class when
        // unmarshalling.
        toPetVisibility = in.readParcelable(PetVisibility.class.getClassLoader());
        fromPetVisibility = in.readParcelable(PetVisibility.class.getClassLoader());
    }

    public int getUserFamilyId() {
        return userFamilyId;
    }

    public void setUserFamilyId(int userFamilyId) {
        this.userFamilyId = userFamilyId;
    }

    public ShortUser getToUser() {
        return toUser;
    }

    public void setToUser(ShortUser toUser) {
        this.toUser = toUser;
    }

    public ShortUser getFromUser() {
        return fromUser;
    }

    public void setFromUser(ShortUser fromUser) {
        this.fromUser = fromUser;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }

    public String getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(String dateEntered) {
        this.dateEntered = dateEntered;
    }

    public String getDateAccepted() {
        return dateAccepted;
    }

    public void setDateAccepted(String dateAccepted) {
        this.dateAccepted = dateAccepted;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public PetVisibility getToPetVisibility() {
        return toPetVisibility;
    }

    public void setToPetVisibility(PetVisibility toPetVisibility) {
        this.toPetVisibility = toPetVisibility;
    }

    public PetVisibility getFromPetVisibility() {
        return fromPetVisibility;
    }

    public void setFromPetVisibility(PetVisibility fromPetVisibility) {
        this.fromPetVisibility = fromPetVisibility;
    }

    /**
     * Android uses this to rebuild a UserFamily through the Parcel constructor, and newArray to
     * size typed arrays.
     */
    public static final Parcelable.Creator<UserFamily> CREATOR = new Parcelable.Creator<UserFamily>() {
        public UserFamily createFromParcel(Parcel in) {
            return new UserFamily(in);
        }

        public UserFamily[] newArray(int size) {
            return new UserFamily[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    public FamilyInvite getFamilyInvite() {

        Context context = RenroRiaApp.getAppContext();

        FamilyInvite familyInvite = new FamilyInvite();
        PetVisibility petVisibility = null;
        // Starts as From, or To when From is null; the branch below may replace it.
        ShortUser user = this.getFromUser() == null ? this.getToUser() : this.getFromUser();

        // With current user 7: From 7 and To 9 gives To's email and From's visibility; From 9
        // keeps From as the user and takes To's visibility. A current user must exist whenever
        // From is set, because its id is read.
        if (this.getFromUser() == null || this.getFromUser().getUserId() == User.getCurrentUser(context).getUserId()) {
            user = this.getToUser();
            petVisibility = this.getFromPetVisibility();
        } else {
            petVisibility = this.getToPetVisibility();
        }
        // When the chosen user is null, for example From is the current user and To is missing,
        // the invite gets no email.
        if (user != null) {
            familyInvite.setEmailAddress(user.getEmail());
        }
        familyInvite.setFromPetVisibility(petVisibility);
        familyInvite.setRelationshipStatus(this.getRelationship());
        familyInvite.setUserFamilyId(this.getUserFamilyId());

        return familyInvite;

    }

    public void setFamilyInvite(FamilyInvite familyInvite) {

        // Same side test as getFamilyInvite, so a visibility read from one side is written back to
        // that side; the invite's userFamilyId and email are not copied back.
        if (this.getFromUser() == null || this.getFromUser().getUserId() == User.getCurrentUser().getUserId()) {
            this.setFromPetVisibility(familyInvite.getFromPetVisibility());
        } else {
            this.setToPetVisibility(familyInvite.getFromPetVisibility());
        }

        this.setRelationship(familyInvite.getRelationshipStatus());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes in the exact order the Parcel constructor reads; toUser and fromUser go through
        // writeSerializable, so ShortUser must be Serializable.
        parcel.writeInt(userFamilyId);
        parcel.writeSerializable(toUser);
        parcel.writeSerializable(fromUser);
        parcel.writeByte((byte) (isAccepted ? 1 : 0));
        parcel.writeString(dateEntered);
        parcel.writeString(dateAccepted);
        parcel.writeInt(relationship);
        parcel.writeParcelable(toPetVisibility, i);
        parcel.writeParcelable(fromPetVisibility, i);
    }


    @Override
    public int getId() {
        // Returns a user id, not userFamilyId: To id 9 with From id 7 gives 9, From alone gives 7,
        // and -1 only when both are null.
        if (getToUser() != null) {
            return getToUser().getUserId();
        } else if (getFromUser() != null) {
            return getFromUser().getUserId();
        } else {
            return -1;
        }
    }

    @Override
    public void setId(int id) {
    }

    @Override
    public String getName() {
        // Same To-then-From order as getId, returning null when neither user is set.
        if (getToUser() != null) {
            return getToUser().getName();
        } else if (getFromUser() != null) {
            return getFromUser().getName();
        } else {
            return null;
        }
    }

    @Override
    public void setName(String name) {

    }
}
