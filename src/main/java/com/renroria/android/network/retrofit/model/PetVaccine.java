/*
 * Carries one vaccine record for a pet as read from the server, with Gson mapping each field to
 * its capitalised JSON name. Besides the entry dates it holds when the vaccine is due and when it
 * was given, each of which stays null if the JSON omits it. It is Serializable and holds no logic
 * beyond plain getters and setters.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PetVaccine implements Serializable {

    @SerializedName("VaccineExtId")
    private String vaccineExtId;

    @SerializedName("VaccineTitle")
    private String vaccineTitle;

    @SerializedName("VaccineText")
    private String vaccineText;

    /**
     * Kept apart from dateEntered; the two come from different JSON keys and nothing here links
     * them.
     */
    @SerializedName("DateEnteredExt")
    private Date dateEnteredExt;

    /**
     * Null when the JSON carries no due date; nothing here derives it from dateGiven.
     */
    @SerializedName("DueDate")
    private Date dueDate;

    @SerializedName("DateGiven")
    private Date dateGiven;

    /**
     * Primitive int, so a missing id reads as 0.
     */
    @SerializedName("PetVaccineId")
    private int petVaccineId;

    @SerializedName("DateModified")
    private Date dateModified;

    @SerializedName("DateEntered")
    private Date dateEntered;

    public PetVaccine()
    {
        super();
    }

    public String getVaccineExtId()
    {
        return vaccineExtId;
    }

    public void setVaccineExtId(String vaccineExtId)
    {
        this.vaccineExtId = vaccineExtId;
    }

    public String getVaccineTitle()
    {
        return vaccineTitle;
    }

    public void setVaccineTitle(String vaccineTitle)
    {
        this.vaccineTitle = vaccineTitle;
    }

    public String getVaccineText()
    {
        return vaccineText;
    }

    public void setVaccineText(String vaccineText)
    {
        this.vaccineText = vaccineText;
    }

    public Date getDateEnteredExt()
    {
        return dateEnteredExt;
    }

    public void setDateEnteredExt(Date dateEnteredExt)
    {
        this.dateEnteredExt = dateEnteredExt;
    }

    public Date getDateModified()
    {
        return dateModified;
    }

    public void setDateModified(Date dateModified)
    {
        this.dateModified = dateModified;
    }

    public Date getDateEntered()
    {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered)
    {
        this.dateEntered = dateEntered;
    }

    public Date getDueDate()
    {
        return dueDate;
    }

    public void setDueDate(Date dueDate)
    {
        this.dueDate = dueDate;
    }

    public Date getDateGiven()
    {
        return dateGiven;
    }

    public void setDateGiven(Date dateGiven)
    {
        this.dateGiven = dateGiven;
    }

    public int getPetVaccineId()
    {
        return petVaccineId;
    }

    public void setPetVaccineId(int petVaccineId)
    {
        this.petVaccineId = petVaccineId;
    }


}
