/*
 * Holds one claim as flat fields that Gson maps by their PascalCase keys. It fills them from a
 * User (through Builder or setUser), from a kept ClaimOwner, from the screen's VisitDetails and
 * InsuranceClaimDetails, or from a Parcel. setPet and setVet keep the pet id, practice id and vet
 * name in step with the objects they come from. Gson, however, sets fields directly and bypasses
 * that pairing. writeToParcel and the Parcel constructor move every field in one fixed order.
 */
package com.renroria.android.network.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.AppSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A pet insurance claim: the owner details, the pet, the vet, the visit and the invoice with its
 * attachments. The visit and the invoice are held flat, as the API reads them, and
 * getVisitDetails / getClaimDetails rebuild the screen's containers from them. The claim being
 * entered is kept in AppSettings (getClaimInProgress / setClaimInProgress).
 */
public class InsuranceClaim implements Parcelable {

    /**
     * Null for a claim that has no id yet. writeToParcel sends null as -1, so a real id of -1
     * would come back as null.
     */
    @SerializedName("InsuranceClaimId")
    private Integer insuranceClaimId;

    /**
     * Stays 0 until a User sets it. setClaimOwner and the parcel keep it, but setUser(null) resets
     * it to 0.
     */
    @SerializedName("UserId")
    private int userId;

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

    @SerializedName("Address2")
    private String address2;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    @SerializedName("ZipCode")
    private String zipCode;

    /**
     * Kept equal to pet.getPetId() by setPet and by the Builder, which calls setPet before
     * anything else.
     */
    @SerializedName("PetId")
    private Integer petId;

    @SerializedName("Pet")
    private Pet pet;

    /**
     * Together with vetName, this follows vet through setVet; apart from that, only Gson and the
     * parcel set them.
     */
    @SerializedName("PracticeId")
    private Integer practiceId;

    @SerializedName("VetName")
    private String vetName;

    @SerializedName("Vet")
    private UserVet vet;

    /**
     * The two visit kinds are separate flags, so both, either or neither may be true;
     * getVisitDetails counts either one as a visit having been entered.
     */
    @SerializedName("IsWellness")
    private boolean wellness;

    @SerializedName("IsInjuryOrIllness")
    private boolean injuryOrIllness;

    @SerializedName("FromDate")
    private Date fromDate;

    @SerializedName("ToDate")
    private Date toDate;

    @SerializedName("Diagnosis")
    private String diagnosis;

    /**
     * A value of 0 means no total has been entered: getClaimDetails compares it with exactly 0,
     * and setClaimDetails(null) puts it back to 0.
     */
    @SerializedName("InvoiceTotal")
    private double invoiceTotal;

    @SerializedName("FormattedInvoiceTotal")
    private String formattedInvoiceTotal;

    /**
     * May be null after Gson or after setClaimDetails(null); getInsuranceClaimAttachments replaces
     * null with a stored empty list.
     */
    @SerializedName("InsuranceClaimAttachments")
    private List<InsuranceClaimAttachment> insuranceClaimAttachments;

    /**
     * complete and signed have setters but no getters, so outside code reads them only through the
     * JSON or the parcel.
     */
    @SerializedName("IsComplete")
    private boolean complete;

    @SerializedName("IsSigned")
    private boolean signed;

    /**
     * Set by the server when the claim is signed.
     */
    @SerializedName("DateSigned")
    private Date dateSigned;

    /**
     * Set by the server when the claim is completed; claim history lists only completed claims.
     */
    @SerializedName("DateCompleted")
    private Date dateCompleted;

    /**
     * Used by Gson and by callers that fill the claim through setters; every field starts null,
     * false or 0.
     */
    public InsuranceClaim() {
    }

    /**
     * setPet runs first whether or not a user is given, so a claim built with only a pet still
     * carries its pet id.
     */
    private InsuranceClaim(Builder builder) {
        User user = builder.user;
        setPet(builder.pet);
        if (user != null) {
            userId = user.getUserId();
            firstName = user.getFirstName();
            lastName = user.getLastName();
            emailAddress = user.getEmail();
            // Phone number and address are nested objects on User and are copied only when
            // present; otherwise those owner fields stay null.
            if (user.getPhoneNumber() != null) {
                phoneNumber = user.getPhoneNumber().getPhoneNumber();
            }
            if (user.getAddress() != null) {
                // Address offers no second line, so address2 is not set here and stays null.
                address1 = user.getAddress().getAddress1();
                city = user.getAddress().getCity();
                state = user.getAddress().getState();
                zipCode = user.getAddress().getZip();
            }
        }
    }

    /**
     * Starts a claim with the owner details of a user; a null user gives a blank claim.
     */
    public static final class Builder {
        /**
         * Both stay null unless set, and build then gives a claim with blank owner details and no
         * pet.
         */
        private User user;
        private Pet pet;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder pet(Pet pet) {
            this.pet = pet;
            return this;
        }

        public InsuranceClaim build() {
            return new InsuranceClaim(this);
        }
    }

    public static InsuranceClaim getClaimInProgress() {
        return AppSettings.getClaimInProgress();
    }

    /**
     * Null forgets the claim in progress.
     */
    public static void setClaimInProgress(InsuranceClaim claim) {
        AppSettings.setClaimInProgress(claim);
    }

    public Integer getInsuranceClaimId() {
        return insuranceClaimId;
    }

    public void setInsuranceClaimId(Integer insuranceClaimId) {
        this.insuranceClaimId = insuranceClaimId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUser(User user) {
        // Runs the Builder on a throwaway claim to reuse its mapping, then copies all ten owner
        // fields, so any detail the user lacks becomes null. For example, a user without an
        // address clears address1, city, state and zipCode, and address2 always becomes null. The
        // pet and the vet are not touched.
        InsuranceClaim owner = new Builder().user(user).build();
        userId = owner.userId;
        firstName = owner.firstName;
        lastName = owner.lastName;
        emailAddress = owner.emailAddress;
        phoneNumber = owner.phoneNumber;
        address1 = owner.address1;
        address2 = owner.address2;
        city = owner.city;
        state = owner.state;
        zipCode = owner.zipCode;
    }

    /**
     * The owner details of this claim, to be kept for the next one.
     */
    public ClaimOwner getClaimOwner() {
        // userId is not copied, since ClaimOwner has no field for it. The returned object is new,
        // so changing it leaves this claim as it was.
        ClaimOwner owner = new ClaimOwner();
        owner.setFirstName(firstName);
        owner.setLastName(lastName);
        owner.setEmailAddress(emailAddress);
        owner.setPhoneNumber(phoneNumber);
        owner.setAddress1(address1);
        owner.setAddress2(address2);
        owner.setCity(city);
        owner.setState(state);
        owner.setZipCode(zipCode);
        return owner;
    }

    /**
     * Replaces every owner detail with the given owner's; null changes nothing.
     */
    public void setClaimOwner(ClaimOwner owner) {
        // userId stays as it was, and a null inside the owner does overwrite. For example, an
        // owner with only a first name clears the other eight fields.
        if (owner == null) {
            return;
        }
        firstName = owner.getFirstName();
        lastName = owner.getLastName();
        emailAddress = owner.getEmailAddress();
        phoneNumber = owner.getPhoneNumber();
        address1 = owner.getAddress1();
        address2 = owner.getAddress2();
        city = owner.getCity();
        state = owner.getState();
        zipCode = owner.getZipCode();
    }

    /**
     * First and last name joined by a space, the missing parts left out.
     */
    public String getName() {
        // Each missing name becomes an empty string before the trim. A first name alone comes back
        // without a trailing space, and with neither name the result is an empty string, never
        // null.
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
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

    public Pet getPet() {
        return pet;
    }

    /**
     * Also sets the pet id; null clears both.
     */
    public void setPet(Pet pet) {
        this.pet = pet;
        // The id is read once, here, so a later change to the pet's id does not reach petId until
        // setPet is called again.
        this.petId = pet == null ? null : pet.getPetId();
    }

    public Integer getPetId() {
        return petId;
    }

    public UserVet getVet() {
        return vet;
    }

    /**
     * Also sets the practice id and the vet name; null clears all three.
     */
    public void setVet(UserVet vet) {
        this.vet = vet;
        // Both values are read once, here, so a vet renamed afterwards keeps its old name in
        // vetName until setVet is called again.
        this.practiceId = vet == null ? null : vet.getPracticeId();
        this.vetName = vet == null ? null : vet.getName();
    }

    public Integer getPracticeId() {
        return practiceId;
    }

    public String getVetName() {
        return vetName;
    }

    /**
     * Null until a visit has been entered: no dates and neither kind of visit.
     */
    public VisitDetails getVisitDetails() {
        // All four must be empty to return null, so a claim with only a diagnosis still returns
        // null; a diagnosis alone does not count as a visit.
        if (fromDate == null && toDate == null && !wellness && !injuryOrIllness) {
            return null;
        }
        return new VisitDetails.Builder()
                .wellnessVisit(wellness)
                .illnessOrInjuryVisit(injuryOrIllness)
                .fromDate(fromDate)
                .toDate(toDate)
                .diagnosis(diagnosis)
                .build();
    }

    /**
     * Null clears the visit.
     */
    public void setVisitDetails(VisitDetails visitDetails) {
        // For a null argument each flag becomes false and each value null, so the claim then looks
        // unentered to getVisitDetails.
        wellness = visitDetails != null && visitDetails.isWellnessVisit();
        injuryOrIllness = visitDetails != null && visitDetails.isIllnessOrInjuryVisit();
        fromDate = visitDetails == null ? null : visitDetails.getFromDate();
        toDate = visitDetails == null ? null : visitDetails.getToDate();
        diagnosis = visitDetails == null ? null : visitDetails.getDiagnosis();
    }

    public boolean isInjuryOrIllness() {
        return injuryOrIllness;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    /**
     * The kind of visit in words, as VisitDetails.getVisitType gives it.
     */
    public String getVisitType() {
        // Builds a VisitDetails from the two flags only, without dates or diagnosis, just to reuse
        // its wording.
        return new VisitDetails.Builder()
                .wellnessVisit(wellness)
                .illnessOrInjuryVisit(injuryOrIllness)
                .build()
                .getVisitType();
    }

    /**
     * Null until an invoice total or an attachment has been entered. The details share this
     * claim's attachment list.
     */
    public InsuranceClaimDetails getClaimDetails() {
        // This is an exact comparison with 0. For example, a total of 12.5 with no attachments
        // returns details, and so does a total of 0 with one attachment; only 0 with a null or
        // empty list returns null.
        if (invoiceTotal == 0 && (insuranceClaimAttachments == null || insuranceClaimAttachments.isEmpty())) {
            return null;
        }
        // Goes through getInsuranceClaimAttachments, which stores an empty list if the field was
        // null, so reading the details can create the list.
        return new InsuranceClaimDetails.Builder()
                .invoiceTotal(invoiceTotal)
                .formattedInvoiceTotal(formattedInvoiceTotal)
                .attachments(getInsuranceClaimAttachments())
                .build();
    }

    /**
     * Null clears the invoice and its attachments.
     */
    public void setClaimDetails(InsuranceClaimDetails claimDetails) {
        // A null argument gives a total of 0 and a null text and list, which makes getClaimDetails
        // return null again.
        invoiceTotal = claimDetails == null ? 0 : claimDetails.getInvoiceTotal();
        formattedInvoiceTotal = claimDetails == null ? null : claimDetails.getFormattedInvoiceTotal();
        // Stores whatever list getAttachments returns, and getInsuranceClaimAttachments then hands
        // out that same object.
        insuranceClaimAttachments = claimDetails == null ? null : claimDetails.getAttachments();
    }

    public double getInvoiceTotal() {
        return invoiceTotal;
    }

    /**
     * Created and kept on first use, so this never returns null and additions persist.
     */
    public List<InsuranceClaimAttachment> getInsuranceClaimAttachments() {
        if (insuranceClaimAttachments == null) {
            insuranceClaimAttachments = new ArrayList<>();
        }
        return insuranceClaimAttachments;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public Date getDateSigned() {
        return dateSigned;
    }

    public Date getDateCompleted() {
        return dateCompleted;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The order here must match InsuranceClaim(Parcel). A null Integer is written as -1 and a null
     * Date as -1 ms.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(insuranceClaimId != null ? insuranceClaimId : -1);
        dest.writeInt(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipCode);
        dest.writeInt(petId != null ? petId : -1);
        // pet travels through Java serialization, so Pet must be Serializable. vet travels as a
        // Parcelable and is read back with UserVet's class loader.
        dest.writeSerializable(pet);
        dest.writeInt(practiceId != null ? practiceId : -1);
        dest.writeString(vetName);
        dest.writeParcelable(vet, flags);
        dest.writeByte(wellness ? (byte) 1 : (byte) 0);
        dest.writeByte(injuryOrIllness ? (byte) 1 : (byte) 0);
        // A Date is sent as its epoch milliseconds, so a date whose time is exactly -1 ms would
        // read back as null.
        dest.writeLong(fromDate != null ? fromDate.getTime() : -1);
        dest.writeLong(toDate != null ? toDate.getTime() : -1);
        dest.writeString(diagnosis);
        dest.writeDouble(invoiceTotal);
        dest.writeString(formattedInvoiceTotal);
        // writeList writes each attachment by its own type, so every element must be a type that
        // Parcel can write.
        dest.writeList(insuranceClaimAttachments);
        dest.writeByte(complete ? (byte) 1 : (byte) 0);
        dest.writeByte(signed ? (byte) 1 : (byte) 0);
        dest.writeLong(dateSigned != null ? dateSigned.getTime() : -1);
        dest.writeLong(dateCompleted != null ? dateCompleted.getTime() : -1);
    }

    protected InsuranceClaim(Parcel in) {
        int tmpId = in.readInt();
        this.insuranceClaimId = tmpId == -1 ? null : tmpId;
        this.userId = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.emailAddress = in.readString();
        this.phoneNumber = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipCode = in.readString();
        int tmpPetId = in.readInt();
        this.petId = tmpPetId == -1 ? null : tmpPetId;
        this.pet = (Pet) in.readSerializable();
        int tmpPracticeId = in.readInt();
        this.practiceId = tmpPracticeId == -1 ? null : tmpPracticeId;
        this.vetName = in.readString();
        this.vet = in.readParcelable(UserVet.class.getClassLoader());
        this.wellness = in.readByte() != 0;
        this.injuryOrIllness = in.readByte() != 0;
        long tmpFromDate = in.readLong();
        this.fromDate = tmpFromDate == -1 ? null : new Date(tmpFromDate);
        long tmpToDate = in.readLong();
        this.toDate = tmpToDate == -1 ? null : new Date(tmpToDate);
        this.diagnosis = in.readString();
        this.invoiceTotal = in.readDouble();
        this.formattedInvoiceTotal = in.readString();
        // readList adds to an existing list rather than creating one, so the field is given a new
        // ArrayList first.
        this.insuranceClaimAttachments = new ArrayList<>();
        in.readList(this.insuranceClaimAttachments, Attachment.class.getClassLoader());
        this.complete = in.readByte() != 0;
        this.signed = in.readByte() != 0;
        long tmpDateSigned = in.readLong();
        this.dateSigned = tmpDateSigned == -1 ? null : new Date(tmpDateSigned);
        long tmpDateCompleted = in.readLong();
        this.dateCompleted = tmpDateCompleted == -1 ? null : new Date(tmpDateCompleted);
    }

    /**
     * Android's Parcelable machinery looks this field up by name to rebuild claims from a Parcel.
     */
    public static final Parcelable.Creator<InsuranceClaim> CREATOR = new Parcelable.Creator<InsuranceClaim>() {
        @Override
        public InsuranceClaim createFromParcel(Parcel source) {
            return new InsuranceClaim(source);
        }

        @Override
        public InsuranceClaim[] newArray(int size) {
            return new InsuranceClaim[size];
        }
    };
}
