/*
 * Note record for a pet, filled by Gson from the annotated keys and exposed through
 * IWebMedicalRecord. Through that interface, the note body is the display text and the link is
 * built from the numeric note id and the caller's cid. Its read flag is local and reported
 * inverted as the unread state.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PetNote implements Serializable, IWebMedicalRecord {
    @SerializedName("PetNoteId")
    private int petNoteId;

    @SerializedName("PetNoteIdExt")
    private String petNoteIdExt;

    @SerializedName("DateEntered")
    private Date dateEntered;

    @SerializedName("DateEnteredExt")
    private Date dateEnteredExt;

    @SerializedName("DateModified")
    private Date dateModified;

    @SerializedName("NoteType")
    private String noteType;

    @SerializedName("NoteTitle")
    private String noteTitle;

    @SerializedName("NoteText")
    private String noteText;

    @SerializedName("Read")
    private boolean read;

    @SerializedName("UserNameExt")
    private String userNameExt;

    /**
     * Numeric status read from NoteStatus; no method here interprets its values.
     */
    @SerializedName("NoteStatus")
    private int noteStatus;

    /**
     * Template with two %d slots, taking the numeric note id and then cid; petNoteIdExt plays no
     * part in it.
     */
    private static final String URL = "https://my.vendor.example/Pet/Notes/%d?cid=%d";

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public Date getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    public Date getDateEnteredExt() {
        return dateEnteredExt;
    }

    public void setDateEnteredExt(Date dateEnteredExt) {
        this.dateEnteredExt = dateEnteredExt;
    }

    @Override
    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getUserNameExt() {
        return userNameExt;
    }

    public void setUserNameExt(String userNameExt) {
        this.userNameExt = userNameExt;
    }

    public String getPetNoteIdExt() {
        return petNoteIdExt;
    }

    public void setPetNoteIdExt(String petNoteIdExt) {
        this.petNoteIdExt = petNoteIdExt;
    }

    public int getNoteStatus() {
        return noteStatus;
    }

    public void setNoteStatus(int noteStatus) {
        this.noteStatus = noteStatus;
    }

    public int getPetNoteId() {
        return petNoteId;
    }

    public void setPetNoteId(int petNoteId) {
        this.petNoteId = petNoteId;
    }

    @Override
    public String getText() {
        return getNoteText();
    }

    @Override
    public String getUrl(int cid) {
        // For petNoteId 15 and cid 3, the result ends in /15?cid=3.
        return String.format(URL, getPetNoteId(), cid);
    }

    @Override
    public boolean isUnread() {
        return !read;
    }

    @Override
    public void setRead(boolean read) {
        this.read = read;
    }
}
