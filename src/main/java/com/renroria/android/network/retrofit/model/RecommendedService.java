/*
 * Describes a service recommended for a pet, with its due and given dates and the practice it came
 * from. Fields carry no serialization annotations and are named in capitalised form, so a
 * serializer keyed on field names sees keys such as RecommendedServiceId. The two boxed ids read
 * back as 0 when null, and the IEntity id maps onto the recommended service id in both directions.
 */
package com.renroria.android.network.retrofit.model;

import java.io.Serializable;
import java.util.Date;

public class RecommendedService implements Serializable, IEntity {

    private Integer RecommendedServiceId;

    private String Name;

    private int PetId;

    private Date DueDate;

    private Date DateGiven;

    private String PracticeName;

    private Integer PracticeId;

    /**
     * A null id reads as 0; the setter takes a primitive, so once set through it the id can no
     * longer be null.
     */
    public int getRecommendedServiceId() { return RecommendedServiceId == null ? 0 : RecommendedServiceId; }

    public void setRecommendedServiceId(int recommendedServiceId) { RecommendedServiceId = recommendedServiceId; }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public int getPetId()
    {
        return PetId;
    }

    public void setPetId(int petId)
    {
        PetId = petId;
    }

    public Date getDueDate()
    {
        return DueDate;
    }

    public void setDueDate(Date dueDate)
    {
        DueDate = dueDate;
    }

    public Date getDateGiven()
    {
        return DateGiven;
    }

    public void setDateGiven(Date dateGiven)
    {
        DateGiven = dateGiven;
    }

    public String getPracticeName() {
        return PracticeName;
    }

    public void setPracticeName(String practiceName) {
        PracticeName = practiceName;
    }

    /**
     * Same null-to-0 rule as the recommended service id.
     */
    public int getPracticeId() { return PracticeId == null ? 0 : PracticeId; }

    public void setPracticeId(int practiceId) { PracticeId = practiceId; }

    @Override
    public int getId() {
        return getRecommendedServiceId();
    }

    /**
     * Routes through setRecommendedServiceId, so getId reads back the same value.
     */
    @Override
    public void setId(int id)
    {
        setRecommendedServiceId(id);
    }
}
