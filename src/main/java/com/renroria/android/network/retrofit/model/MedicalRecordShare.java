/*
 * Describes a medical record share: pet ids, a share option, a record type, a date range and a
 * target email, mapped to JSON keys by the SerializedName values. Instances are made empty, from
 * just an email, or through the fluent Builder from newBuilder, whose build copies every builder
 * field across through the setters.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MedicalRecordShare implements Serializable {

  @SerializedName("PetIds")
  private List<Integer> petIds;

  @SerializedName("ShareOptionId")
  private int shareOptionId;

  @SerializedName("ShareRecordTypeId")
  private int shareRecoredTypeId;

  @SerializedName("ToDate")
  private Date toDate;

  @SerializedName("FromDate")
  private Date fromDate;

  @SerializedName("EmailAddress")
  private String emailAddress;

  public MedicalRecordShare() {
  }

  /**
   * Runs the empty constructor and then sets only the email; the ints stay 0 and the pet list and
   * dates stay null.
   */
  public MedicalRecordShare(String emailAddress) {
    this();
    setEmailAddress(emailAddress);
  }

  /**
   * Private, so this path is reached only through Builder.build; the pet list and dates are shared
   * references, not copies.
   */
  private MedicalRecordShare(Builder builder) {
    setPetIds(builder.petIds);
    setShareOptionId(builder.shareOptionId);
    setShareRecoredTypeId(builder.shareRecoredTypeId);
    setToDate(builder.toDate);
    setFromDate(builder.fromDate);
    setEmailAddress(builder.emailAddress);
  }


  /**
   * Entry point to the builder, whose own constructor is private.
   */
  public static Builder newBuilder() {
    return new Builder();
  }


  public List<Integer> getPetIds() {
    return petIds;
  }

  public void setPetIds(List<Integer> petIds) {
    this.petIds = petIds;
  }

  public int getShareOptionId() {
    return shareOptionId;
  }

  public void setShareOptionId(int shareOptionId) {
    this.shareOptionId = shareOptionId;
  }

  public int getShareRecoredTypeId() {
    return shareRecoredTypeId;
  }

  public void setShareRecoredTypeId(int shareRecoredTypeId) {
    this.shareRecoredTypeId = shareRecoredTypeId;
  }

  public Date getToDate() {
    return toDate;
  }

  public void setToDate(Date toDate) {
    this.toDate = toDate;
  }

  public Date getFromDate() {
    return fromDate;
  }

  public void setFromDate(Date fromDate) {
    this.fromDate = fromDate;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }


  /**
   * Holds values until build; unset ints default to 0 and unset references to null, and they are
   * passed on as such.
   */
  public static final class Builder {

    private List<Integer> petIds;
    private int shareOptionId;
    private int shareRecoredTypeId;
    private Date toDate;
    private Date fromDate;
    private String emailAddress;

    private Builder() {
    }

    public Builder petIds(List<Integer> petIds) {
      this.petIds = petIds;
      return this;
    }

    public Builder shareOptionId(int shareOptionId) {
      this.shareOptionId = shareOptionId;
      return this;
    }

    public Builder shareRecoredTypeId(int shareRecoredTypeId) {
      this.shareRecoredTypeId = shareRecoredTypeId;
      return this;
    }

    public Builder toDate(Date toDate) {
      this.toDate = toDate;
      return this;
    }

    public Builder fromDate(Date fromDate) {
      this.fromDate = fromDate;
      return this;
    }

    public Builder emailAddress(String emailAddress) {
      this.emailAddress = emailAddress;
      return this;
    }

    /**
     * Each call creates a new share from the builder's current values, so one builder can produce
     * several instances.
     */
    public MedicalRecordShare build() {
      return new MedicalRecordShare(this);
    }
  }
}
