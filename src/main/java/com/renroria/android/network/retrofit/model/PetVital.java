/*
 * Represents one weight reading for a pet, exchanged with the server through Gson and passed
 * between Android components as a Parcelable. Getters fill gaps: an empty unit reads as "lbs", and
 * a missing entered or entry date is set to the current time on first read and then kept. The copy
 * constructor goes through those getters, so the copy stores the defaults in its own fields and
 * the source gets its null dates filled in as well. writeToParcel and the Parcel constructor share
 * one field order, with the nullable id written as a boxed value and dates as epoch milliseconds.
 */
package com.renroria.android.network.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.StringUtils;

import java.util.Date;

public class PetVital implements Parcelable {

    /**
     * Boxed, so it may be null; it is the only field parcelled with writeValue, which keeps that
     * null across the parcel.
     */
    @SerializedName("PetVitalId")
    private Integer petVitalId;

    @SerializedName("PetId")
    private int petId;

    @SerializedName("UserId")
    private int userId;

    @SerializedName("Type")
    private String type;

    @SerializedName("Weight")
    private float weight;

    @SerializedName("Unit")
    private String unit;

    @SerializedName("DateEntered")
    private Date dateEntered;

    @SerializedName("EntryDate")
    private Date entryDate;

    @SerializedName("IsEditable")
    private boolean isEditable;

    public PetVital()
    {
        super();
    }

    //Copy Constructor
    public PetVital(PetVital petVital) {
        this();
        // The copy stores the very Date objects the source returns, so the two share them and a
        // change to one date object shows in both.
        this.setDateEntered(petVital.getDateEntered());
        this.setEntryDate(petVital.getEntryDate());
        this.setWeight(petVital.getWeight());
        this.setPetId(petVital.getPetId());
        this.setPetVitalId(petVital.getPetVitalId());
        this.setUserId(petVital.getUserId());
        this.setType(petVital.getType());
        // getUnit returns "lbs" for an empty unit, so the copy holds "lbs" explicitly even when
        // the source held null.
        this.setUnit(petVital.getUnit());
        this.setEditable(petVital.isEditable());
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public float getWeight()
    {
        return weight;
    }

    public void setWeight(float weight)
    {
        this.weight = weight;
    }

    public String getUnit() {
        // When StringUtils.isEmpty reports the unit empty, "lbs" is returned; the stored field
        // itself is left unchanged.
        return StringUtils.isEmpty(unit) ? "lbs" : unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Date getDateEntered()
    {
        // A missing date is replaced with now and stored, so later calls return the same instant
        // instead of a new one each time.
        if (dateEntered == null)
            dateEntered = new Date();

        return dateEntered;
    }

    public void setDateEntered(Date dateEntered)
    {
        this.dateEntered = dateEntered;
    }

    public Date getEntryDate()
    {
        if (entryDate == null)
            entryDate = new Date();

        return entryDate;
    }

    public void setEntryDate(Date entryDate)
    {
        this.entryDate = entryDate;
    }

    public Integer getPetVitalId() { return petVitalId; }

    public void setPetVitalId(Integer petVitalId) { this.petVitalId = petVitalId; }

    public int getPetId() { return petId; }

    public void setPetId(int petId) { this.petId = petId; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.petVitalId);
        dest.writeInt(this.petId);
        dest.writeInt(this.userId);
        dest.writeString(this.type);
        dest.writeFloat(this.weight);
        dest.writeString(this.unit);
        dest.writeByte(this.isEditable ? (byte) 1 : (byte) 0);
        // Written from the fields rather than the getters, so a null date goes out as -1 instead
        // of being filled with the current time.
        dest.writeLong(this.dateEntered != null ? this.dateEntered.getTime() : -1);
        dest.writeLong(this.entryDate != null ? this.entryDate.getTime() : -1);
    }

    protected PetVital(Parcel in) {
        // Reads in the order writeToParcel wrote: boxed id, the two ints, type, weight, unit, the
        // editable byte, then the two dates.
        this.petVitalId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.petId = in.readInt();
        this.userId = in.readInt();
        this.type = in.readString();
        this.weight = in.readFloat();
        this.unit = in.readString();
        this.isEditable = in.readByte() != 0;
        long tmpDateEntered = in.readLong();
        this.dateEntered = tmpDateEntered == -1 ? null : new Date(tmpDateEntered);
        long tmpEntryDate = in.readLong();
        this.entryDate = tmpEntryDate == -1 ? null : new Date(tmpEntryDate);
    }

    public static final Parcelable.Creator<PetVital> CREATOR = new Parcelable.Creator<PetVital>() {
        @Override
        public PetVital createFromParcel(Parcel source) {
            return new PetVital(source);
        }

        @Override
        public PetVital[] newArray(int size) {
            return new PetVital[size];
        }
    };
}
