/*
 * Gson-mapped share option holding an id, a name, a default share length in weeks, a list of
 * ShareRecordType entries, a default record type id and a description, each read and written
 * through plain accessors.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareOption {
    /**
     * The field name id differs from its JSON key ShareOptionId; the annotation alone links them.
     */
    @SerializedName("ShareOptionId")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("DefaultShareWeeks")
    private int defaultShareWeeks;

    /**
     * Bound to the JSON key RecordOptions, not to the field name; stays null when that key is
     * missing.
     */
    @SerializedName("RecordOptions")
    private List<ShareRecordType> shareRecordTypes;

    /**
     * Stays 0 when the JSON lacks this key.
     */
    @SerializedName("DefaultRecordTypeId")
    private int defaultRecordTypeId;

    @SerializedName("ShareDescription")
    private String shareDescription;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDefaultShareWeeks() {
        return defaultShareWeeks;
    }

    public void setDefaultShareWeeks(int defaultShareWeeks) {
        this.defaultShareWeeks = defaultShareWeeks;
    }

    public List<ShareRecordType> getShareRecordTypes() {
        return shareRecordTypes;
    }

    public void setShareRecordTypes(List<ShareRecordType> shareRecordTypes) {
        this.shareRecordTypes = shareRecordTypes;
    }

    public int getDefaultRecordTypeId() {
        return defaultRecordTypeId;
    }

    public void setDefaultRecordTypeId(int defaultRecordTypeId) {
        this.defaultRecordTypeId = defaultRecordTypeId;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }
}
