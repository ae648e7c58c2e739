package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * A state or province of a Country. Lists show it by name (Entity.toString).
 */
public class State extends Entity {

    @SerializedName("Abbreviation")
    private String abbreviation;

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
