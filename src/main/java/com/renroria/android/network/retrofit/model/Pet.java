/*
 * Holds one pet as exchanged with the server through Gson, each annotated field taking the JSON
 * key named in its SerializedName. Beyond plain accessors, it adds three kinds of derived
 * behaviour. The attachment list is created on first access, so getAttachments never returns null.
 * setPrimaryPractice copies the practice id and name into primaryPracticeId and veterinarian.
 * Several readers scan the attachments to pick photos, preferring each entry's remote URL over its
 * local Uri. getId and setId route the base type's generic id onto petId.
 */
package com.renroria.android.network.retrofit.model;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Pet extends Entity {

    @SerializedName("PetId")
    private int petId;

    @SerializedName("BreedId")
    private Integer breedId;

    @SerializedName("BreedName")
    private String breedName;

    /**
     * Public, so other code can read or replace it directly and skip the lazy creation in
     * getAttachments; every other method in this class reaches it through getAttachments.
     */
    @SerializedName("Attachments")
    public List<PetAttachment> attachments;

    @SerializedName("Sex")
    private String sex;

    @SerializedName("BirthDate")
    private Date birthDate;

    @SerializedName("Weight")
    private float weight;

    @SerializedName("Color")
    private String color;

    @SerializedName("SpeciesId")
    private int speciesId;

    @SerializedName("DeceasedDate")
    private Date deceasedDate;

    @SerializedName("DateModified")
    private Date dateModified;

    @SerializedName("DateEntered")
    private Date dateEntered;

    @SerializedName("Owner")
    private ShortUser owner;

    @SerializedName("Veterinarian")
    private String veterinarian;

    @SerializedName("PrimaryPracticeId")
    private Integer primaryPracticeId;

    @SerializedName("PrimaryPracticeStatusId")
    private int primaryPracticeStatusId;

    @SerializedName("PrimaryPractice")
    private UserVet primaryPractice;

    @SerializedName("PolicyNumber")
    private String policyNumber;

    @SerializedName("MicrochipId")
    private String microchipId;

    @SerializedName("AllergiesAlerts")
    private String allergiesAlerts;

    @SerializedName("InsuranceProviderId")
    private Integer insuranceProviderId;

    @SerializedName("CustomInsuranceProvider")
    private String customInsuranceProvider;

    @SerializedName("RabiesTag")
    private String rabiesTag;

    /**
     * Starts at 1 because the implicit no-argument constructor runs this initialiser, and Gson
     * leaves that value in place when the JSON has no AgeRangeId key.
     */
    @SerializedName("AgeRangeId")
    private int ageRangeId = 1;

    private boolean isNew;

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }

    public Integer getBreedId() {
        return breedId;
    }

    public void setBreedId(Integer breedId) {
        this.breedId = breedId;
    }

    public String getBreedName() {
        return breedName;
    }

    public void setBreedName(String breedName) {
        this.breedName = breedName;
    }

    /**
     * Creates and stores an empty ArrayList the first time the field is null, so the result is
     * never null and items added to it stay on this pet.
     */
    public List<PetAttachment> getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }

        return attachments;
    }

    public void setAttachments(List<PetAttachment> attachments) {
        this.attachments = attachments;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSpeciesId() {
        return speciesId;
    }

    public void setSpeciesId(int speciesId) {
        this.speciesId = speciesId;
    }

    public Date getDeceasedDate() {
        return deceasedDate;
    }

    public void setDeceasedDate(Date deceasedDate) {
        this.deceasedDate = deceasedDate;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public Date getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    public ShortUser getOwner() {
        return owner;
    }

    public void setOwner(ShortUser owner) {
        this.owner = owner;
    }

    public String getVeterinarian() {
        return veterinarian;
    }

    public void setVeterinarian(String veterinarian) {
        this.veterinarian = veterinarian;
    }

    public Integer getPrimaryPracticeId() {
        return this.primaryPracticeId;
    }

    public void setPrimaryPracticeId(Integer primaryPracticeId) {
        this.primaryPracticeId = primaryPracticeId;
    }

    public int getPrimaryPracticeStatusId() {

        return this.primaryPracticeStatusId;
    }

    public void setPrimaryPracticeStatusId(int statusId) {
        this.primaryPracticeStatusId = statusId;
    }

    public UserVet getPrimaryPractice() {
        return this.primaryPractice;
    }

    /**
     * Keeps three fields consistent: a non-null practice overwrites primaryPracticeId and
     * veterinarian with its practice id and name, and null clears all three. setPrimaryPracticeId
     * and setVeterinarian each change only their own field, so calling either one afterwards lets
     * that field differ from primaryPractice.
     */
    public void setPrimaryPractice(UserVet vet) {
        this.primaryPractice = vet;
        if (vet!= null) {
            this.primaryPracticeId = vet.getPracticeId();
            this.veterinarian = vet.getName();
        } else {
            this.primaryPracticeId = null;
            this.veterinarian = null;
        }
    }

    public int getAgeRangeId() {
        return ageRangeId;
    }

    public void setAgeRangeId(int mAgeRangeId) {
        this.ageRangeId = mAgeRangeId;
    }

    @Override
    public int getId() {
        return getPetId();
    }

    @Override
    public void setId(int id) {
        setPetId(id);
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getMicrochipId() {
        return microchipId;
    }

    public void setMicrochipId(String microchipId) {
        this.microchipId = microchipId;
    }

    public String getAllergiesAlerts() {
        return allergiesAlerts;
    }

    public void setAllergiesAlerts(String allergiesAlerts) {
        this.allergiesAlerts = allergiesAlerts;
    }

    public Integer getInsuranceProviderId() {
        return insuranceProviderId;
    }

    public void setInsuranceProviderId(Integer insuranceProviderId) {
        this.insuranceProviderId = insuranceProviderId;
    }

    public String getCustomInsuranceProvider() {
        return customInsuranceProvider;
    }

    public void setCustomInsuranceProvider(String customInsuranceProvider) {
        this.customInsuranceProvider = customInsuranceProvider;
    }

    public String getRabiesTag() {
        return rabiesTag;
    }

    public void setRabiesTag(String rabiesTag) {
        this.rabiesTag = rabiesTag;
    }

    /**
     * Returns the first attachment in list order that is non-null, not deleted, and has either a
     * remote URL or a local Uri. Deleted entries are skipped rather than ending the search, and
     * null comes back when nothing qualifies.
     */
    public PetAttachment getPhotoAttachment() {
        if (getAttachments() != null && getAttachments().size() != 0) {
            for (PetAttachment attachment : getAttachments()) {
                if (attachment != null && !attachment.isDeleted() && attachment.getUrl() != null) {
                    return attachment;
                }
                if (attachment != null && !attachment.isDeleted() && attachment.getLocalUri() != null) {
                    return attachment;
                }
            }
        }
        return null;
    }

    public void markAllAttachmentsDeleted() {
        if (getAttachments() != null && getAttachments().size() != 0) {
            for (PetAttachment attachment : getAttachments()) {
                attachment.setDeleted(true);
            }
        }
    }

    /**
     * Uses the same selection as getPhotoAttachment but returns that entry's address: the remote
     * URL parsed into a Uri when present, otherwise its local Uri. For the list [deleted A with a
     * URL, B with only a local Uri], B's local Uri is returned.
     */
    public Uri getPhotoUrl() {
        if (getAttachments() != null && getAttachments().size() != 0) {
            for (PetAttachment attachment : getAttachments()) {
                if (attachment != null && !attachment.isDeleted() && attachment.getUrl() != null) {
                    return Uri.parse(attachment.getUrl());
                }
                if (attachment != null && !attachment.isDeleted() && attachment.getLocalUri() != null) {
                    return attachment.getLocalUri();
                }
            }
        }
        return null;
    }

    @Nullable
    public String getImageUrl() {
        // Calls getPhotoUrl twice, once for the null test and once for the value, so the list is
        // scanned twice.
        return getPhotoUrl() != null ? getPhotoUrl().toString() : null;
    }

    /**
     * Collects one address per non-deleted attachment in list order, with the remote URL winning
     * over the local Uri, and leaves out entries that have neither. Returns a new list each time,
     * empty when there are no attachments.
     */
    public List<Uri> getImageUrls() {
        if (getAttachments() != null && getAttachments().size() != 0) {
            List<Uri> images = new ArrayList<>();
            for (PetAttachment attachment : getAttachments()) {
                if (attachment != null && attachment.getUrl() != null && !attachment.isDeleted()) {
                    images.add(Uri.parse(attachment.getUrl()));
                } else if (attachment != null && attachment.getLocalUri() != null && !attachment.isDeleted()) {
                    images.add(attachment.getLocalUri());
                }
            }
            return images;
        }
        return new ArrayList<>();
    }

    /**
     * Returns null before parsing when StringUtils.isEmpty reports the input empty; otherwise the
     * string is parsed and matched by the Uri overload.
     */
    public PetAttachment getAttachmentByUrl(String strUri) {
        if (StringUtils.isEmpty(strUri)) {
            return null;
        }

        Uri uri = Uri.parse(strUri);
        return getAttachmentByUrl(uri);
    }

    /**
     * Compares uri.toString() with each entry's remote URL string and with its local Uri's string
     * form, returning the first entry that matches either. Deleted entries are not skipped here,
     * unlike in the photo readers.
     */
    public PetAttachment getAttachmentByUrl(Uri uri) {
        if (uri == null) {
            return null;
        }

        for (PetAttachment attachment : getAttachments()) {
            if (attachment != null && (attachment.getUrl() != null
                    && attachment.getUrl().equals(uri.toString())
                    || attachment.getLocalUri() != null
                    && attachment.getLocalUri().toString().equals(uri.toString()))) {
                return attachment;
            }
        }
        return null;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Returns false when there is no primary practice; otherwise the answer comes from that
     * practice's own acceptance flag.
     */
    public boolean vetAcceptsScratchPay() {
        if (getPrimaryPractice() != null) {
            return getPrimaryPractice().acceptsScratchPay();
        }

        return false;
    }

    public boolean hasNationwide() {
        // Calls equals on the constant, so a null insuranceProviderId yields false instead of
        // throwing.
        return NationwideInsurance.ID.equals(insuranceProviderId);
    }

    public boolean hasNationwideWithPolicyId() {
        // Also requires a policy number with non-whitespace content: null, an empty string or "  "
        // all make it false.
        return hasNationwide() && policyNumber != null && !policyNumber.trim().isEmpty();
    }

    /**
     * A non-generic list type whose superclass carries Pet as the element type, so it can be
     * passed where a Class object must describe a list of pets.
     */
    public static class PetList extends ArrayList<Pet> {}
}
