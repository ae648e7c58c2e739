/*
 * Holds two visibility flags exchanged with the server under the JSON names TheirPetsVisible and
 * MyPetsVisible, and can pass between Android components as a Parcelable. Its parcel form is two
 * bytes, one per flag, written and read in the same order.
 */
package com.renroria.android.network.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PetVisibility implements Parcelable {

    @SerializedName("TheirPetsVisible")
    private boolean theirPetsVisible;

    @SerializedName("MyPetsVisible")
    private boolean myPetsVisible;

    /**
     * Both flags start false.
     */
    public PetVisibility() {}

    public PetVisibility(boolean theirPetsVisible, boolean myPetsVisible) {
        this.theirPetsVisible = theirPetsVisible;
        this.myPetsVisible = myPetsVisible;
    }

    public boolean isTheirPetsVisible() {
        return theirPetsVisible;
    }

    public void setTheirPetsVisible(boolean theirPetsVisible) {
        this.theirPetsVisible = theirPetsVisible;
    }

    public boolean isMyPetsVisible() {
        return myPetsVisible;
    }

    public void setMyPetsVisible(boolean myPetsVisible) {
        this.myPetsVisible = myPetsVisible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 for true and 0 for false; theirPetsVisible goes first, so
        // the Parcel constructor must read it first.
        dest.writeByte((byte) (this.theirPetsVisible ? 1 : 0));
        dest.writeByte((byte) (this.myPetsVisible ? 1 : 0));
    }

    /**
     * Any non-zero byte reads back as true.
     */
    public PetVisibility(Parcel parcel) {
        this.theirPetsVisible = parcel.readByte() != 0;
        this.myPetsVisible = parcel.readByte() != 0;
    }

    public static final Parcelable.Creator<PetVisibility> CREATOR = new Parcelable.Creator<PetVisibility>() {
        @Override
        public PetVisibility createFromParcel(Parcel source) {
            return new PetVisibility(source);
        }

        @Override
        public PetVisibility[] newArray(int size) {
            return new PetVisibility[size];
        }
    };
}
