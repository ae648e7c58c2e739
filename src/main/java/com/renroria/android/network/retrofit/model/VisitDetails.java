/*
 * Holds the details of one visit (its kinds, date range and diagnosis), built through the nested
 * Builder and passed between Android components as a Parcelable. build() hands the Builder to the
 * private constructor, which copies its values through the setters and then derives the multi-day
 * flag. writeToParcel and the Parcel constructor must keep the same field order: two flag bytes,
 * two date longs, the multi-day byte, then the diagnosis string.
 */
package com.renroria.android.network.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Container class (and VERY utilitarian) for passing data about the details of a visit.
 */
public class VisitDetails implements Parcelable {
    private boolean wellnessVisit;
    private boolean illnessOrInjuryVisit;
    private Date fromDate;
    private Date toDate;
    /**
     * Has no setter. It is set only by the Builder constructor or read back from a Parcel, so
     * changing the dates later through the setters does not update it.
     */
    private boolean multiDayVisit;
    private String diagnosis;

    private VisitDetails(final Builder builder) {
        setWellnessVisit(builder.wellnessVisit);
        setIllnessOrInjuryVisit(builder.illnessOrInjuryVisit);
        // Must run before setToDate, because a null toDate falls back to the fromDate field
        // already set.
        setFromDate(builder.fromDate);
        setToDate(builder.toDate);
        setDiagnosis(builder.diagnosis);
        // Because of the toDate fallback, toDate is non-null whenever fromDate is. compareTo
        // compares millisecond instants, so equal dates give false, while two times only one
        // second apart on the same day give true. A null fromDate leaves the flag false.
        if (fromDate != null && fromDate.compareTo(toDate) != 0) {
            multiDayVisit = true;
        }
    }

    public boolean isWellnessVisit() {
        return wellnessVisit;
    }

    public void setWellnessVisit(boolean wellnessVisit) {
        this.wellnessVisit = wellnessVisit;
    }

    public boolean isIllnessOrInjuryVisit() {
        return illnessOrInjuryVisit;
    }

    public void setIllnessOrInjuryVisit(final boolean illnessOrInjuryVisit) {
        this.illnessOrInjuryVisit = illnessOrInjuryVisit;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(final Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(final Date toDate) {
        // The fallback reads fromDate at call time, so a later setToDate(null) copies whatever
        // fromDate then holds.
        this.toDate = toDate == null ? fromDate : toDate;
    }

    public boolean isMultiDayVisit() {
        return multiDayVisit;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(final String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * Gets the visit type in human readable form
     *
     * @return the visit type text
     */
    public String getVisitType() {
        // Both flags true gives the combined text, and wellness alone gives the wellness text.
        // Illness alone and neither flag both give "Illness/Injury visit".
        return (isWellnessVisit() && isIllnessOrInjuryVisit()) ? "Wellness and Illness/Injury visit" :
                isWellnessVisit() ? "Wellness service visit" : "Illness/Injury visit";
    }

    /**
     * Unset booleans default to false and unset dates and diagnosis to null. Each build() call
     * makes a new VisitDetails from the current values.
     */
    public static final class Builder {
        private boolean wellnessVisit;
        private boolean illnessOrInjuryVisit;
        private Date fromDate;
        private Date toDate;
        private String diagnosis;

        public Builder wellnessVisit(final boolean wellnessVisit) {
            this.wellnessVisit = wellnessVisit;
            return this;
        }

        public Builder illnessOrInjuryVisit(final boolean illnessOrInjuryVisit) {
            this.illnessOrInjuryVisit = illnessOrInjuryVisit;
            return this;
        }

        public Builder fromDate(final Date fromDate) {
            this.fromDate = fromDate;
            return this;
        }

        public Builder toDate(final Date toDate) {
            this.toDate = toDate;
            return this;
        }

        public Builder diagnosis(final String diagnosis) {
            this.diagnosis = diagnosis;
            return this;
        }

        public VisitDetails build() {
            return new VisitDetails(this);
        }
    }

    /* ************************************ Parcelable Stuff ********************************************
    /** ******************************************************************************************** **/

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.wellnessVisit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.illnessOrInjuryVisit ? (byte) 1 : (byte) 0);
        // -1 marks a null date, so a Date whose time is exactly -1 ms also reads back as null.
        dest.writeLong(this.fromDate != null ? this.fromDate.getTime() : -1);
        dest.writeLong(this.toDate != null ? this.toDate.getTime() : -1);
        dest.writeByte(this.multiDayVisit ? (byte) 1 : (byte) 0);
        dest.writeString(this.diagnosis);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The values are assigned
     * directly, so the toDate fallback and the multi-day calculation are not reapplied;
     * multiDayVisit comes from the parcel.
     */
    protected VisitDetails(Parcel in) {
        this.wellnessVisit = in.readByte() != 0;
        this.illnessOrInjuryVisit = in.readByte() != 0;
        long tmpFromDate = in.readLong();
        this.fromDate = tmpFromDate == -1 ? null : new Date(tmpFromDate);
        long tmpToDate = in.readLong();
        this.toDate = tmpToDate == -1 ? null : new Date(tmpToDate);
        this.multiDayVisit = in.readByte() != 0;
        this.diagnosis = in.readString();
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<VisitDetails> CREATOR = new Creator<VisitDetails>() {
        @Override
        public VisitDetails createFromParcel(Parcel source) {
            return new VisitDetails(source);
        }

        @Override
        public VisitDetails[] newArray(int size) {
            return new VisitDetails[size];
        }
    };
}
