/*
 * Carries one pet prescription as received from the server, with Gson mapping each field to its
 * capitalised JSON name. Besides plain getters and setters it implements IEntity, where the id is
 * the prescription id and the name is the prescription title, so code written against IEntity can
 * read a prescription through those two values. It is Serializable, so it can be passed whole
 * wherever Java serialization is used.
 */
package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PetPrescription implements Serializable, IEntity {

    @SerializedName("PrescriptionExtId")
    private String prescriptionExtId;

    @SerializedName("PrescriptionTitle")
    private String prescriptionTitle;

    @SerializedName("PrescriptionText")
    private String prescriptionText;

    /**
     * Kept apart from dateEntered below; the two come from different JSON keys and nothing here
     * derives one from the other.
     */
    @SerializedName("DateEnteredExt")
    private Date dateEnteredExt;

    /**
     * A float, so fractional quantities fit; when the JSON has no Qty the field keeps its default
     * of 0.
     */
    @SerializedName("Qty")
    private float qty;

    /**
     * Primitive int, so an absent id reads as 0 rather than null.
     */
    @SerializedName("PetPrescriptionId")
    private int petPrescriptionId;

    @SerializedName("DateModified")
    private Date dateModified;

    @SerializedName("DateEntered")
    private Date dateEntered;

    public PetPrescription()
    {
        super();
    }

    public String getPrescriptionExtId()
    {
        return prescriptionExtId;
    }

    public void setPrescriptionExtId(String prescriptionExtId)
    {
        this.prescriptionExtId = prescriptionExtId;
    }

    public String getPrescriptionTitle()
    {
        return prescriptionTitle;
    }

    public void setPrescriptionTitle(String prescriptionTitle)
    {
        this.prescriptionTitle = prescriptionTitle;
    }

    public String getPrescriptionText()
    {
        return prescriptionText;
    }

    public void setPrescriptionText(String prescriptionText)
    {
        this.prescriptionText = prescriptionText;
    }

    public Date getDateEnteredExt()
    {
        return dateEnteredExt;
    }

    public void setDateEnteredExt(Date dateEnteredExt)
    {
        this.dateEnteredExt = dateEnteredExt;
    }

    public float getQty()
    {
        return qty;
    }

    public void setQty(float qty)
    {
        this.qty = qty;
    }

    public int getPetPrescriptionId()
    {
        return petPrescriptionId;
    }

    public void setPetPrescriptionId(int petPrescriptionId)
    {
        this.petPrescriptionId = petPrescriptionId;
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

    /**
     * The IEntity id is taken straight from petPrescriptionId.
     */
    @Override
    public int getId() {
        return getPetPrescriptionId();
    }

    @Override
    public void setId(int id) {

    }

    /**
     * The IEntity name is the prescription title, and is null whenever the server sent no title.
     */
    @Override
    public String getName() {
        return getPrescriptionTitle();
    }

    @Override
    public void setName(String name) {

    }
}
