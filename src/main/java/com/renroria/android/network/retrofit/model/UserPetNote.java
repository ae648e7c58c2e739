/*
 * Gson-mapped, Parcelable pet note with a ShortUser, dates, title, text, a type id, a list of
 * integer access entries, a vet-visibility flag and a list of PetNoteAttachment entries that may
 * be marked deleted. The public constructor starts both lists empty, and getAttachments recreates
 * an empty list if the field is null, so the attachment helpers always have a list to walk. The
 * helpers split attachments by their deleted flag, pick display Uris preferring a remote URL over
 * a local Uri, and look attachments up by either address. writeToParcel and the private Parcel
 * constructor must keep the same field order.
 */
package com.renroria.android.network.retrofit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserPetNote implements Parcelable {
    @SerializedName("PetNoteId")
    private int petNoteId;

    @SerializedName("PetId")
    private int petId;

    @SerializedName("User")
    private ShortUser user;

    @SerializedName("DateEntered")
    private Date dateEntered;

    @SerializedName("DateModified")
    private Date dateModified;

    @SerializedName("Title")
    private String title;

    @SerializedName("Text")
    private String text;

    @SerializedName("ContactPetNoteTypeId")
    private int contactPetNoteTypeId;

    @SerializedName("AccessList")
    private List<Integer> accessList;

    @SerializedName("VisibleToVets")
    private boolean visibleToVets;

    @SerializedName("UserId")
    private int userId;

    @SerializedName("Attachments")
    private List<PetNoteAttachment> attachments;

    public UserPetNote() {
        // Gson calls this no-argument constructor, so accessList and attachments stay empty rather
        // than null when the JSON omits them.
        accessList = new ArrayList<Integer>();
        attachments = new ArrayList<PetNoteAttachment>();
    }

    public int getPetNoteId() {
        return petNoteId;
    }

    public void setPetNoteId(int petNoteId) {
        this.petNoteId = petNoteId;
    }

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }

    public ShortUser getUser() {
        return user;
    }

    public void setUser(ShortUser user) {
        this.user = user;
    }

    public Date getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getContactPetNoteTypeId() {
        return contactPetNoteTypeId;
    }

    public void setContactPetNoteTypeId(int contactPetNoteTypeId) {
        this.contactPetNoteTypeId = contactPetNoteTypeId;
    }

    public List<Integer> getAccessList() {
        return accessList;
    }

    public void setAccessList(List<Integer> accessList) {
        this.accessList = accessList;
    }

    public boolean isVisibleToVets() {
        return visibleToVets;
    }

    public void setVisibleToVets(boolean visibleToVets) {
        this.visibleToVets = visibleToVets;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<PetNoteAttachment> getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    /**
     * Together with getDeletedAttachments this splits the list by isDeleted, keeping list order in
     * each part.
     */
    public List<PetNoteAttachment> getNonDeletedAttachments() {
        List<PetNoteAttachment> noteAttachments = new ArrayList<>();
        for (PetNoteAttachment petNoteAttachment : this.getAttachments()) {
            // Each entry is dereferenced without a null check, so the list must hold no nulls
            // here.
            if (!petNoteAttachment.isDeleted()) {
                noteAttachments.add(petNoteAttachment);
            }
        }
        return noteAttachments;
    }

    public List<PetNoteAttachment> getDeletedAttachments() {
        List<PetNoteAttachment> noteAttachments = new ArrayList<>();
        for (PetNoteAttachment petNoteAttachment : this.getAttachments()) {
            if (petNoteAttachment.isDeleted()) {
                noteAttachments.add(petNoteAttachment);
            }
        }
        return noteAttachments;
    }

    public void setAttachments(List<PetNoteAttachment> attachments) {
        this.attachments = attachments;
    }

    public Uri getPhotoUrl() {
        if (this.getAttachments() == null || this.getAttachments().size() == 0) {
            return null;
        }
        // Returns at the first usable attachment rather than the first with a URL: [deleted with
        // URL, live with only a local Uri, live with URL] returns the second item's local Uri;
        // null when no live attachment has an address.
        for (PetNoteAttachment attachment : this.getAttachments()) {
            if ((attachment != null) && !attachment.isDeleted() && (attachment.getUrl() != null)) {
                return Uri.parse(attachment.getUrl());
            } else if ((attachment != null) && !attachment.isDeleted() && (attachment.getLocalUri() != null)) {
                return attachment.getLocalUri();
            }
        }
        return null;
    }

    public List<Uri> getImageUrls() {
        List<Uri> urls = new ArrayList<Uri>();
        if (this.getAttachments() == null || this.getAttachments().size() == 0) {
            return urls;
        }
        for (PetNoteAttachment attachment : this.getAttachments()) {

            // Same per-attachment rule as getPhotoUrl but collects every match: remote URL parsed
            // first, else local Uri, with deleted or address-less items skipped.
            if ((attachment != null) && (attachment.getUrl() != null) && !attachment.isDeleted()) {
                urls.add(Uri.parse(attachment.getUrl()));
            } else if ((attachment != null) && (attachment.getLocalUri() != null) && !attachment.isDeleted()) {
                urls.add(attachment.getLocalUri());
            }
        }
        return urls;
    }

    public PetNoteAttachment getAttachmentByUrl(String url){
        // An empty string, as StringUtils.isEmpty judges it, yields null without parsing.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return getAttachmentByUrl(Uri.parse(url));
    }

    public PetNoteAttachment getAttachmentByUrl(Uri uri) {
        if (uri == null) {
            return null;
        }
        for (PetNoteAttachment attachment : this.getAttachments()) {

            // First attachment whose remote URL or local Uri string equals uri.toString(); deleted
            // attachments can match too, since isDeleted is not checked.
            if ((attachment != null) && ((attachment.getUrl() != null) && (attachment.getUrl().equals(uri.toString()))
                    || (attachment.getLocalUri() != null) && (attachment.getLocalUri().toString().equals(uri.toString())))) {
                return attachment;
            }
        }
        return null;
    }

    /**
     * Android rebuilds notes through this, calling the private Parcel constructor; newArray sizes
     * typed arrays.
     */
    public static final Parcelable.Creator<UserPetNote> CREATOR = new Parcelable.Creator<UserPetNote>() {
        public UserPetNote createFromParcel(Parcel in) {
            return new UserPetNote(in);
        }

        public UserPetNote[] newArray(int size) {
            return new UserPetNote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order here must match the private constructor field for field: int, int, Serializable
        // user, two longs, two strings, int, list, byte, int, typed list.
        parcel.writeInt(petNoteId);
        parcel.writeInt(petId);
        parcel.writeSerializable(user);
        // Null dates are written as -1 and read back as null; a Date whose getTime() is exactly
        // -1, one millisecond before the epoch, also comes back null.
        parcel.writeLong(dateEntered != null ? dateEntered.getTime() : -1);
        parcel.writeLong(dateModified != null ? dateModified.getTime() : -1);
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeInt(contactPetNoteTypeId);
        parcel.writeList(accessList);
        parcel.writeByte((byte) (visibleToVets ? 1 : 0));
        parcel.writeInt(userId);
        // Attachments go out with writeTypedList, so each PetNoteAttachment is written by its own
        // Parcelable code and read back with its CREATOR.
        parcel.writeTypedList(attachments);
    }

    /**
     * Only CREATOR calls this. It does not run the public constructor, so both lists start null:
     * accessList is created explicitly and attachments through getAttachments before being filled.
     */
    @SuppressWarnings("unchecked")
    private UserPetNote(Parcel in) {

        petNoteId = in.readInt();
        petId = in.readInt();
        // Matches writeSerializable for user, so ShortUser must be Serializable.
        user = (ShortUser) in.readSerializable();

        long date = in.readLong();
        dateEntered = date== -1 ? null : new Date(date);
        date = in.readLong();
        dateModified = date== -1 ? null : new Date(date);

        title = in.readString();
        text = in.readString();
        contactPetNoteTypeId = in.readInt();
        accessList = new ArrayList<>();
        // The loader passed is ArrayList's; the Integer entries written by writeList don't need an
        // app class loader.
        in.readList(getAccessList(), accessList.getClass().getClassLoader());
        visibleToVets = in.readByte() != 0;
        userId = in.readInt();
        // Fills the list that getAttachments just created, using PetNoteAttachment.CREATOR to
        // rebuild each entry.
        in.readTypedList(getAttachments(), PetNoteAttachment.CREATOR);
    }
}
